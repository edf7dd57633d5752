/*
 * Detail pane for the dish stored as selected in GlobalParam. onCreateView binds the views, loads
 * the dish's name, price, description and image, and builds one checkbox per addition fetched
 * through DatabaseAccess. DishCheckedChangeListener keeps selectedDishes in step with the boxes,
 * and the plus and minus buttons adjust the quantity. Enter turns the dish, quantity, memo and
 * checked additions into an OrderDetail, stores it in GlobalParam and the database, refreshes the
 * order list, swaps the right pane back to OrderDishFragment and notifies the host activity. While
 * GlobalParam reports the table locked, every click is ignored.
 */
package com.zenneria.zenneria.Acitivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenneria.asia.zenneria.R;
import com.zenneria.database.DatabaseAccess;
import com.zenneria.database.DatabaseWriter;
import com.zenneria.model.Dish;
import com.zenneria.model.DishAddition;
import com.zenneria.model.OrderDetail;
import com.zenneria.zenneria.util.GlobalParam;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ChoosedDishInfoFragment extends Fragment implements
		View.OnClickListener {
	private ImageButton discountInfoButton, addButton, minusButton,
			enterButton, backButton;
	private TextView dishNameText, dishPriceText, dishNumText, addInfoInput,
			dishInfoText;
	private ImageView dishImage;
	private RelativeLayout parentLayout;
	/**
	 * Package-visible because DishCheckedChangeListener looks boxes up in it by their addition-id
	 * tag.
	 */
	FixGridLayout additionLayout;
	private int language;
	private DatabaseWriter orderDetailDao;
	private DatabaseAccess dishDao;
	/**
	 * subDishNames starts null and, like subDishTotal, is built up only in the enter handler.
	 */
	private String dishName, dishDescription, imagePath, addInfo, subDishNames;
	private Dish selectedDish;
	private double dishPrice, subDishTotal = 0.00;
	/**
	 * orderType is copied into the order line's dish discount and is 100 unless setOrderType
	 * changes it; quantity starts at 1.
	 */
	private int dishId, orderType = 100, quantity = 1;
	/**
	 * Set through setOrderId before the fragment is shown; it is stamped on each new order line
	 * and handed on to the next OrderDishFragment.
	 */
	private Long orderId;
	GlobalParam globalParam;
	private String currencyUnit = "";

	/**
	 * Replaces the right-hand container with a fresh OrderDishFragment for the same order, reusing
	 * the activity's intent extras, and adds nothing to the back stack.
	 */
	private void showRightFragment() {

		OrderDishFragment rightFragment = new OrderDishFragment();
		rightFragment.setOrderId(orderId);
		rightFragment.setArguments(getActivity().getIntent()
				.getExtras());
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.order_right_layout, rightFragment);
		ft.disallowAddToBackStack();
		ft.commit();
	}

	/**
	 * Decodes the file at the given path; a missing or unreadable file leaves the result null,
	 * which clears the image view.
	 */
	private static Bitmap loadBitmap(String imgName) {

		Bitmap bitmap = null;

		try (FileInputStream fis = new FileInputStream(imgName)) {
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (IOException e) {

			e.printStackTrace();
		}
		return bitmap;
	}

	private OnItemViewClickListener itemViewClickListener;
	List dishes;
	/**
	 * Shared with DishCheckedChangeListener, which adds and removes additions as their boxes
	 * change.
	 */
	List selectedDishes = new ArrayList();

	private void loadDishInfo() {

		selectedDish = globalParam.getSelectedDish();

		dishId = selectedDish.getDishId();
		dishName = selectedDish.getDishName();
		dishPrice = selectedDish.getDishPrice();

		// Order mode 0 reads images from the en folder; any other value reads from the cn folder.
		if (language == 0) {
			imagePath = enImageFolder + selectedDish.getPhoto();
		} else {
			imagePath = cnImageFolder + selectedDish.getPhoto();
		}
		// Without a description, the previous text, initially null, is kept.
		if (selectedDish.getDishInfo() != null) {
			dishDescription = selectedDish.getDishInfo();
		}

		// The fetched additions are also stored in GlobalParam, where the checkbox listener
		// resolves a box's label back to its addition.
		dishes = dishDao.getDishAdditions(this.language, dishId);
		for (DishAddition subdish : (List<DishAddition>) dishes) {
			String subTag = subdish.getSubdishId() + "";
		}

		globalParam.setDishAdditions(dishes);
		if (dishes != null) {
			for (int i = 0; i < dishes.size(); i++) {

				DishAddition dish = (DishAddition) dishes.get(i);
				CheckBox rb = new CheckBox(getActivity());
				// This label is what DishCheckedChangeListener passes to getDishAdditionByLabel, so
				// changing its format changes that lookup.
				rb.setText(dish.getDishAdditionalInfo() + " " + currencyUnit + dish.getPrice());
				// The tag lets the checked-change listener find this box by addition id
				rb.setTag(dish.getSubdishId());
				rb.setTextColor(getResources().getColor(android.R.color.black));
				additionLayout.addView(rb);
				rb.setOnCheckedChangeListener(new DishCheckedChangeListener(this));
			}
		}
		int chooseMode = language;

		updateDishViews();
	}

	private void updateDishViews() {
		dishInfoText.setText(dishDescription);
		dishNameText.setText(dishName);
		String priceText = currencyUnit + "  " + dishPrice;

		dishPriceText.setText(priceText);
		Bitmap bitmap = loadBitmap(imagePath);
		dishImage.setImageBitmap(bitmap);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containter, Bundle savedInstanceState) {
		View container = inflater.inflate(R.layout.fragment_choosed_dish_info, null, false);

		parentLayout = (RelativeLayout) container.findViewById(R.id.fixparentLayout);
		globalParam = (GlobalParam) getActivity().getApplicationContext();
		language = globalParam.getOrderMode();
		currencyUnit = this.globalParam.getCurrencySymbol();

		orderDetailDao = new DatabaseWriter(getActivity());

		discountInfoButton = (ImageButton) container.findViewById(R.id.discountinformationBtn);
		addButton = (ImageButton) container.findViewById(R.id.addbtn);
		minusButton = (ImageButton) container.findViewById(R.id.minubtn);
		enterButton = (ImageButton) container.findViewById(R.id.enterbtn);
		backButton = (ImageButton) container.findViewById(R.id.backbtn);
		dishImage = (ImageView) container.findViewById(R.id.dishImg);
		dishNameText = (TextView) container.findViewById(R.id.dishNameTv);
		dishPriceText = (TextView) container.findViewById(R.id.dishPriceTv);
		dishInfoText = (TextView) container.findViewById(R.id.dishinformationTv1);

		additionLayout = (FixGridLayout) container.findViewById(R.id.layAddition);
		int i = parentLayout.getHeight();
		String TAG = i + "";
		// Cell sizes are set before loadDishInfo adds the addition checkboxes to this grid.
		additionLayout.setCellHeight();
		additionLayout.setCellWidth();

		dishNumText = (TextView) container.findViewById(R.id.choosed_dish_NumTv);
		addInfoInput = (EditText) container.findViewById(R.id.addinfoEt);

		discountInfoButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		enterButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		dishDao = DatabaseAccess.getInstance(getActivity());
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		loadDishInfo();

		int chooseMode = language;

		updateDishViews();
		return container;
	}

	public void setOrderId(long orderid) {
		orderId = Long.valueOf(orderid);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnItemViewClickListener or this cast throws; the enter
		// handler calls it after each order line is added.
		itemViewClickListener = (OnItemViewClickListener) activity;
	}

	/**
	 * Absolute image folders; the dish's photo name is appended to one of them in loadDishInfo.
	 */
	private String enImageFolder = "/mnt/sdcard/posimage/en/";
	private String cnImageFolder = "/mnt/sdcard/posimage/cn/";

	public void setOrderType(int ordertype) {
		orderType = ordertype;
		String type = orderType + "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onClick(View v) {

		// When the table is locked, every button here does nothing, and the idle counter is not
		// reset either.
		if (!globalParam.isTableLocked()) {
			Object localObject;
			switch (v.getId()) {
			case R.id.discountinformationBtn:
				globalParam.setIdleSeconds(0);
				localObject = new DiscountDialog(getActivity(),"ChoosedDishInfoFragment");
				((DiscountDialog) localObject).show();
				break;
			case R.id.addbtn:
				globalParam.setIdleSeconds(0);
				quantity += 1;
				dishNumText.setText(quantity + "");
				break;
			case R.id.minubtn:
				globalParam.setIdleSeconds(0);
				// The minus button never lowers the quantity below 1.
				if (quantity > 1) {
					quantity -= 1;
					dishNumText.setText(quantity + "");
				}
				break;
			case R.id.backbtn:
				globalParam.setIdleSeconds(0);
				showRightFragment();
				break;
			case R.id.enterbtn:
				globalParam.setIdleSeconds(0);
				addInfo = addInfoInput.getText().toString();
				DishAddition dish = null;
				if (selectedDishes.size() > 0) {

					for (int i = 0; i < selectedDishes.size(); i++) {

						dish = (DishAddition) selectedDishes.get(i);

						// Null entries in the selection are skipped for both the names and the
						// total.
						if (selectedDishes.get(i) != null) {

							if (subDishNames == null) {

								subDishNames = dish.getDishAdditionalInfo();
							} else {
								// Names are joined with no separator, so Cheese followed by Bacon
								// gives CheeseBacon.
								subDishNames += dish.getDishAdditionalInfo();
							}
							subDishTotal = subDishTotal + dish.getPrice();
							String subInfo = "subInfo:" + subDishNames
									+ "subdish_price" + dish.getPrice();
						}
					}
				}

				String total = "subdishTotalPrice:" + subDishTotal;
				OrderDetail orderDetail = new OrderDetail();

				orderDetail.setDishId(dishId);
				orderDetail.setOrderId(orderId);
				orderDetail.setStatus(0);
				orderDetail.setDishName(dishName);
				orderDetail.setDishPrinterId(selectedDish.getDishPrinterId());
				orderDetail.setNumber(quantity);
				orderDetail.setDishPrice(dishPrice);
				// Additions are priced per unit: a dish at 10.0 with additions totalling 2.5 at
				// quantity 3 gives (10.0 + 2.5) * 3 = 37.5.
				orderDetail
						.setPrice((dishPrice + subDishTotal) * quantity);
				orderDetail.setDishMemo(addInfo);
				orderDetail.setDishAdditions(subDishNames);
				orderDetail.setDishDiscount(orderType);
				orderDetail.setDishAdditionPrice(subDishTotal);

				// The line is added in memory and written to the database, then GlobalParam's
				// order list is replaced with a fresh read from dishDao before the right pane is
				// rebuilt.
				globalParam.addOrderDish(orderDetail);
				orderDetailDao.insertOrderDetail(orderDetail);
				globalParam.setOrderDishes(dishDao.getOrderDetails());
				showRightFragment();
				itemViewClickListener.onItemViewClick(v);
				break;
			default:
				break;
			}

		}
	}
}
