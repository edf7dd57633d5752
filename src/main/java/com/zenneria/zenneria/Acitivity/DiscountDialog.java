/*
 * Shows a spinner of five discount rates and, when confirmed, hands the chosen rate to the hosting
 * OrderFragmentActivity. DiscountSpinnerListener writes each selection into discountRate, and
 * onClick reads that field when the confirm button is pressed. orderTag decides whether
 * setDiscount or updateRightCount receives the rate.
 */
package com.zenneria.zenneria.Acitivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.zenneria.asia.zenneria.R;

public  class DiscountDialog extends Dialog implements android.view.View.OnClickListener {



        private ImageButton confirmButton, cancelButton;

    private Spinner spinner;
        /**
         * Indexed by spinner position, so the spinner's items must come in the same order as this
         * array; position 2 gives 90.
         */
        int[]discountRates={100,95,90,85,80};
        Context context;

        /**
         * Stays 100 until the listener stores a selection.
         */
        int discountRate=100;


    /**
     * Must be non-null, since onClick calls equals on it. A tag matching neither expected value
     * makes confirm only close the dialog.
     */
    private String orderTag;

        public DiscountDialog(Context context ,String orderTag) {
            super(context, R.style.MyDialog);
            this.context=context;
            this.orderTag = orderTag;

        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {

                        case R.id.dis_makesure:
                                // Both branches cast context to OrderFragmentActivity, so the
                                // dialog must be built with that activity as its context.
                                if(orderTag.equals("OrderFragmentActivity"))
                                    ((OrderFragmentActivity)context).setDiscount(discountRate);
                               if( orderTag.equals("ChoosedDishInfoFragment")) {
                                String className=   context.getClass().toString();
                                    ((OrderFragmentActivity)context).updateRightCount(discountRate);
                               }
                                this.dismiss();
                                break;
                        case R.id.dis_cancle:
                                this.dismiss();
                                break;
                }
                this.dismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.dialog_disscount);
                confirmButton = (ImageButton) findViewById(R.id.dis_makesure);
                cancelButton = (ImageButton) findViewById(R.id.dis_cancle);
                confirmButton.setOnClickListener(this);
                cancelButton.setOnClickListener(this);

                //初始化控件
                spinner= (Spinner) findViewById (R.id.spinner) ;
                //采用静态数据源来显示数据
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
			this.context, R.array.colors, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.spinner.setAdapter(adapter);
			// Positions reported to the listener index discountRates, which holds five entries, so
			// the string array must not have more items.
			this.spinner.setOnItemSelectedListener(new DiscountSpinnerListener(this));

        }

}
