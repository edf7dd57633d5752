/*
 * Copies the rate at the selected position from dialog.discountRates into dialog.discountRate,
 * which the confirm button reads; clearing the selection leaves the last rate in place.
 */
package com.zenneria.zenneria.Acitivity;

import android.view.View;
import android.widget.AdapterView;

class DiscountSpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  final DiscountDialog dialog;

  DiscountSpinnerListener(DiscountDialog paramDiscountDialog)
  {
    this.dialog = paramDiscountDialog;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    this.dialog.discountRate = this.dialog.discountRates[position];
  }

@Override
public void onNothingSelected(AdapterView<?> parent) {
}
}
