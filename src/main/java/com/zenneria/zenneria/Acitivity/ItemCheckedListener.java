/*
 * Stores the payment type of the checked radio button in the owning AccountFragment's
 * creditCardName. checkedId is used directly as an index into owner.paymentTypes, so each button
 * id must equal its list position.
 */
package com.zenneria.zenneria.Acitivity;

import android.widget.RadioGroup;

import com.zenneria.model.Payment;

final class ItemCheckedListener implements RadioGroup.OnCheckedChangeListener
{
    final AccountFragment owner;

    ItemCheckedListener(AccountFragment fragment)
    {
        super();
        owner = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        ((Payment)owner.paymentTypes.get(checkedId)).getPaymentType();
        owner.creditCardName = ((Payment)owner.paymentTypes.get(checkedId)).getPaymentType();
    }
}
