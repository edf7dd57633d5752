/*
 * Fragment that shows a grid of dish categories taken from GlobalParam and a grid of dishes for
 * one category read from DatabaseAccess. onCreateView fills the category grid, posts
 * FirstTypeHighlighter to mark the first cell and loads dishes for the first category.
 * DishTypeClickListener later calls loadDishes for another category, and DishItemClickListener
 * stores the chosen dish and calls showOrderRightPanel. Those listeners read and write this
 * fragment's package-private fields directly.
 */
package com.zenneria.zenneria.Acitivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.zenneria.asia.zenneria.R;
import com.zenneria.model.Category;
import com.zenneria.model.Dish;
import com.zenneria.database.DatabaseAccess;
import com.zenneria.zenneria.util.GlobalParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OrderDishFragment extends Fragment{
	/**
	 * Stays 0 when the category list is null or empty, so the first loadDishes call then asks for
	 * category 0.
	 */
	private int selectedCategoryId;
	/**
	 * Set through setOrderId, or, if still null when onCreateView runs, read from the activity
	 * intent's ORDERID extra.
	 */
	private Long orderId;
	private DatabaseAccess databaseAccess;
	
	private GridView dishGridView;
	GridView dishTypeGridView;
	
	List dishCategorys, dishItems;
	View selectedTypeView,clickedTypeView;
	GlobalParam globalParam;
	Dish selectedDish;
	/**
	 * Order mode from GlobalParam; in loadDishes, 0 picks the English image folder and 1 picks the
	 * Chinese one.
	 */
	int language;
	public OrderDishFragment(){
		
	}

	private String englishImageDir="/mnt/sdcard/posimage/en/";
	private String chineseImageDir="/mnt/sdcard/posimage/cn/";
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order, null, false);
		// The intent is read only when setOrderId has not already supplied an id; Bundle.getLong
		// gives 0 when the extra is absent.
		if(orderId==null)
		orderId = getActivity().getIntent().getExtras().getLong("ORDERID");
		globalParam = (GlobalParam) getActivity().getApplicationContext();
		language = globalParam.getOrderMode();
		databaseAccess = DatabaseAccess.getInstance(getActivity());
		dishGridView = (GridView) view.findViewById(R.id.dishgridview);
		dishTypeGridView = (GridView) view.findViewById(R.id.dishtypegridview);
		List<Map<String, Object>> dishTypeValueList = new ArrayList<Map<String, Object>>();
		
		dishCategorys = globalParam.getCategorySelectionList();
		
		// With no categories, the category grid gets no adapter or click listener, but dishes are
		// still loaded below.
		if (dishCategorys == null || dishCategorys.size() == 0) {
			
		} else {
			selectedCategoryId = ((Category)dishCategorys.get(0)).getCategoryId();
			for (Object dishCategory : dishCategorys) {
				Map<String, Object> dishType = new HashMap<String, Object>();
				dishType.put("category_name", ((Category)dishCategory).getCategoryName());
				String msg ="category_name:"+((Category)dishCategory).getCategoryName();
				dishTypeValueList.add(dishType);
			}

			SimpleAdapter dishTypeAdapter = new SimpleAdapter(getActivity(),
					dishTypeValueList,
					R.layout.gridview_item_dish_type,
					new String[] { "category_name" },
					new int[] { R.id.dishtypeitem_tv });
			
			dishTypeGridView.setAdapter(dishTypeAdapter);
			dishTypeGridView.setOnItemClickListener(new DishTypeClickListener(this));
		}
		//这句是决定第一个类别选中。
		dishTypeGridView.post(new FirstTypeHighlighter(this));

		// Runs synchronously, before the posted highlighter, so the dish grid is filled while the
		// view is being created.
		loadDishes(language, selectedCategoryId);
		
		return view;
	}
	/**
	 * Replaces dishItems with the query result and rebuilds the dish grid's adapter and click
	 * listener from it. Each row maps an image path, a "name(price)" label and the dish id to the
	 * item layout's views; for example, name Tea with price 3.5 gives the label Tea(3.5).
	 */
	public void loadDishes(int language,int categoryId) {

		dishItems = databaseAccess.getDishes(language,categoryId);
		List<Map<String, Object>> dishItemValueList = new ArrayList<Map<String, Object>>();
		String msg =""+dishItems.size();
		for (Object dish : dishItems) {

			Map<String, Object> dishItem = new HashMap<String, Object>();
			// A language other than 0 or 1 leaves dishItemImage unset, so that row gets no image
			// path.
			if (language==0) {
				dishItem.put("dishItemImage", englishImageDir +((Dish)dish).getThumbnail());
			} else if (language==1){
				dishItem.put("dishItemImage", chineseImageDir +((Dish)dish).getThumbnail());
			}
			dishItem.put("dishItemTv", ((Dish)dish).getDishName() + "(" + ((Dish)dish).getDishPrice() + ")");
			dishItem.put("dishId",((Dish)dish).getDishId());
			msg =""+((Dish)dish).getDishId();
			dishItemValueList.add(dishItem);

		}

		SimpleAdapter dishItemAdapter = new SimpleAdapter(
				getActivity(),
				dishItemValueList,
				R.layout.gridview_item_dish,
				new String[] { "dishItemImage", "dishItemTv", "dishId"},
				new int[] { R.id.dishItemImage, R.id.dishItemTv,  R.id.DISHID});

		dishGridView.setAdapter(dishItemAdapter);
		dishGridView.setOnItemClickListener(new DishItemClickListener(this));
	}

	
	
	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	/**
	 * Creates a new ChoosedDishInfoFragment for the current order and swaps it into
	 * order_right_layout without a back-stack entry, so each call replaces the panel; orderId must
	 * be non-null by now because longValue() is called on it.
	 */
	public void showOrderRightPanel() {
		ChoosedDishInfoFragment fragment = new ChoosedDishInfoFragment();
		fragment.setOrderId(orderId.longValue());
		
		String s="" + orderId;
		
		android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.order_right_layout,
				fragment);
		transaction.disallowAddToBackStack();
		transaction.commit();
	}
}
