package com.zenneria.zenneria.Acitivity;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Recomputes the change each time the tendered amount is edited.
 */
final class PriceTextWatcher implements TextWatcher {
    final AccountFragment payment;

    PriceTextWatcher(AccountFragment payment) {
        this.payment = payment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Blank input, or text that is not a number yet such as a lone ".", leaves the last change
        // value and text in place.
        if(!this.payment.gatheringEdit.getText().toString().trim().equals("")) {
            try {
                this.payment.gathering = Double.parseDouble(this.payment.gatheringEdit.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            if(this.payment.gathering >= this.payment.total) {
                this.payment.change = this.payment.gathering - this.payment.total;
                // "#.##" keeps at most two decimals, e.g. tendered 50 and total 37.456 give
                // 12.544, shown as "12.54". US symbols keep the '.' that parseDouble below needs.
                DecimalFormat format = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                String text = format.format(this.payment.change);
                this.payment.oddChangeView.setText(text);
                // change is read back from the view so the stored number matches the rounded text,
                // e.g. 12.54.
                this.payment.change = Double.parseDouble(this.payment.oddChangeView.getText().toString());
            } else {
                this.payment.oddChangeView.setText("");
            }
        }

    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {}
}
