/*
 * Switches AccountFragment between cash and card payment. The readyMoney radio sets paymentMode 0
 * and hides paymentLayout; the creditCard radio sets 1 and shows it. Any other id changes nothing.
 */
package com.zenneria.zenneria.Acitivity;

import android.view.View;
import android.widget.RadioGroup;

final class VisibilityCheckedListener implements RadioGroup.OnCheckedChangeListener
{
    final AccountFragment owner;

    VisibilityCheckedListener(AccountFragment fragment)
    {
        super();
        owner = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if(checkedId == owner.readyMoneyRadio.getId()){
            owner.paymentMode=0;
            // INVISIBLE hides the layout but keeps its space, so the surrounding form does not
            // shift.
            owner.paymentLayout.setVisibility(View.INVISIBLE);
        }
        if(checkedId == owner.creditCardRadio.getId()){
            owner.paymentMode=1;
            owner.paymentLayout.setVisibility(View.VISIBLE);
        }
    }
}
