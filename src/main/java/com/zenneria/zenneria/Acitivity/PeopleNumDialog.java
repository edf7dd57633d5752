/*
 * Asks for the number of diners and, on confirm, parses the entered text and passes it to
 * MainActivity.confirmTables; cancel only closes the dialog. Blank input shows a centred toast and
 * keeps the dialog open. The dialog must be built with a MainActivity as its context.
 */
package com.zenneria.zenneria.Acitivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zenneria.asia.zenneria.R;

public  class PeopleNumDialog extends Dialog implements android.view.View.OnClickListener {


    private EditText peopleNumInput ;
        private ImageButton cancel, finish;

   /**
    * Holds the last confirmed value; it is written only just before confirmTables is called.
    */
   private  int peopleNum ;

        Context context;

        public PeopleNumDialog(Context context ) {
            super(context, R.style.MyDialog);
            this.context=context;

        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {


                        case R.id.d_makesure_people_numbtn:
                             // Trimming first makes input of only spaces count as blank.
                             String s = peopleNumInput.getText().toString().trim();
           					//人数不能为空
           					if (s.equals("")) {
           						Toast toast = Toast.makeText(context, context.getString(R.string.toast_mainActivity_inputPeopleNum), Toast.LENGTH_LONG);
           						// Centred, with half of the toast's default offsets.
           						toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
           						toast.show();
           						return;

           					}
           					// Parses the text as entered, not the trimmed s.
           					peopleNum=Integer.parseInt(peopleNumInput.getText().toString());
                             ((MainActivity)context).confirmTables(peopleNum);


                        // Confirm has no break, so after confirmTables it falls through here and
                        // the dialog closes. Blank input returns earlier and leaves the dialog
                        // open.
                        case R.id.d_cancle_people_numbtn:
                                this.dismiss();
                                break;
                }

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // The layout must be set before findViewById, which looks the views up in it.
                setContentView(R.layout.dialog_input_peoplenum);

                peopleNumInput=(EditText)findViewById(R.id.et_peoplenum);
                finish = (ImageButton) findViewById(R.id.d_makesure_people_numbtn);
                cancel = (ImageButton) findViewById(R.id.d_cancle_people_numbtn);

                // Both buttons share onClick, which tells them apart by view id.
                finish.setOnClickListener(this);
                cancel.setOnClickListener(this);
        }

}
