/*
 * Edits one ordered dish: it shows the dish's name and quantity, lets the user step the quantity
 * with plus and minus buttons, and hands the result to the hosting OrderFragmentActivity to update
 * the price, remove the entry or cancel it. onCreate copies the entry's keys, count and unit price
 * from the OrderDetail into fields, and onClick works only from those copies. The dialog must be
 * built with an OrderFragmentActivity as its context.
 */
package com.zenneria.zenneria.Acitivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenneria.asia.zenneria.R;
import com.zenneria.model.OrderDetail;

public  class DishCountDialog extends Dialog implements android.view.View.OnClickListener {



        private ImageButton makeButton, deleteButton, cancelButton, finishedButton, addButton, minusButton;
        private TextView dishNameView, countView;
        /**
         * Working quantity, seeded from dish.getNumber() in onCreate; plus has no upper bound and
         * minus never goes below 1.
         */
        private int count;

        private String dishName;

        private OrderDetail dish = new OrderDetail();


    private int dishId;

    private int num;

    private long orderId;

    /**
     * Unit price including additions; for example, 12.5 plus 1.0 gives 13.5.
     */
    private double price;


        Context context;

        public DishCountDialog(Context context, OrderDetail dish) {
            super(context, R.style.MyDialog);
            this.context=context;
            this.dish = dish;
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                        case R.id.d_addbtn:
                                count++;
                                countView.setText(count + "");
                                break;
                        case R.id.d_minubtn:
                                // A quantity of 1 stays 1, while a quantity of 3 becomes 2.
                                if (count>1){
                                        count--;
                                        countView.setText(count + "");
                                }
                                break;
                        // Only this button sends the edited count. Cancel closes without reporting
                        // it, so stepped changes are dropped.
                        case R.id.d_cost_makebtn:
                               ((OrderFragmentActivity)context).updateItemPrice(num,orderId,dishId,price,count);
                                this.dismiss();
                                break;
                        // Remove and finished pass only the three keys, not the count or price.
                        case R.id.d_cost_deletebtn:
                            ((OrderFragmentActivity)context).removeItem(num,orderId,dishId);
                                this.dismiss();
                                break;
                        case R.id.d_cost_canlcebtn:

                                this.dismiss();
                                break;
                        case R.id.d_costdish_finished:
                            ((OrderFragmentActivity)context).cancelItem(num, orderId, dishId);

                                this.dismiss();
                                break;
                }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.dialog_cost_listview);


                // num, orderId and dishId together identify the entry, the same three fields
                // GlobalParam matches in removeOrderDish and updateOrderDishCount.
                num=dish.getNum();
                dishName = dish.getDishName();
                count = dish.getNumber();
                orderId=dish.getOrderId();
               dishId=dish.getDishId();
                price=dish.getDishPrice()+dish.getDishAdditionPrice();
                StringBuilder sb=new StringBuilder();

                sb.append(num);


                dishNameView = (TextView) findViewById(R.id.d_cost_dishnameTv);
                countView = (TextView) findViewById(R.id.d_chdish_num);

                addButton = (ImageButton) findViewById(R.id.d_addbtn);
                minusButton = (ImageButton) findViewById(R.id.d_minubtn);

                makeButton = (ImageButton) findViewById(R.id.d_cost_makebtn);
                deleteButton = (ImageButton) findViewById(R.id.d_cost_deletebtn);
                cancelButton = (ImageButton) findViewById(R.id.d_cost_canlcebtn);
                finishedButton = (ImageButton) findViewById(R.id.d_costdish_finished);

                addButton.setOnClickListener(this);
                minusButton.setOnClickListener(this);
                makeButton.setOnClickListener(this);
                deleteButton.setOnClickListener(this);
                cancelButton.setOnClickListener(this);
                finishedButton.setOnClickListener(this);

                StringBuilder ssb=new StringBuilder();
                ssb.append(dishName).append("---").append(count);

                dishNameView.setText(dishName);
                // Shows the starting count, so the field agrees with count before any click.
                countView.setText(count + "");

        }

}
