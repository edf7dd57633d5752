/*
 * Screen for uploading local sales data and toggling automatic upload. onCreateView loads orders,
 * their details and attendance from the local database, picks the orders ready to upload, and
 * serialises them and their dishes into two JSON array strings kept in fields; if none qualify it
 * sets noData instead. The upload button opens UploadDataDialog. uploadOrders starts a chain:
 * UploadOrdersTask, then uploadOrderDetails with UploadOrderDetailsTask, then UploadPaymentsTask,
 * each step sending user, pwd and one JSON string. The shared uploading flag blocks another upload
 * once details have succeeded.
 */
package com.zenneria.zenneria.Acitivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zenneria.asia.zenneria.R;
import com.zenneria.database.DatabaseAccess;
import com.zenneria.database.DatabaseWriter;
import com.zenneria.model.Bill;
import com.zenneria.model.OrderDetail;
import com.zenneria.model.UiSettings;
import com.zenneria.zenneria.util.GlobalParam;
import com.zenneria.util.ApiClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class SyncSettingsFragment extends Fragment implements View.OnClickListener {
    private UiSettings settings;
    private List orders = new ArrayList();
    private List details = new ArrayList();
    /**
     * All attendance records; UploadOrderDetailsTask picks the finished ones from it.
     */
    List usages;
    /**
     * Orders chosen in onCreateView; UploadOrderDetailsTask deletes each one's local rows after a
     * successful upload.
     */
    List ordersToSync = new ArrayList();
    /**
     * Set by UploadOrderDetailsTask to the attendance records that have a check-out time, and read
     * by UploadPaymentsTask to delete them after upload.
     */
    List unsyncedUsages;
    private List detailsToSync = new ArrayList();
    /**
     * Built in onCreateView as a JSON array, and stays empty when noData is set.
     */
    private String ordersJson = "";
    private String detailsJson = "";
    /**
     * Days of payments loaded for the emptiness check; the selection loop queries with the literal
     * 3.
     */
    private int uploadDays = 3;
    private ImageButton uploadButton;
    private ImageButton autoUploadOnButton;
    private ImageButton autoUploadOffButton;
    /**
     * Set true by UploadOrderDetailsTask after the details upload succeeds; while true, the upload
     * button only shows a toast.
     */
    boolean uploading = false;
    private String userName = "";
    /**
     * Set when there is nothing to upload, so the upload button shows the empty-data toast instead
     * of the dialog.
     */
    private boolean noData = false;
    /**
     * Shop name and login password, sent as the user and pwd form fields on every upload request.
     */
    String user;
    String pwd;
    private DatabaseAccess orderDatabase;
    private GlobalParam globalParam;
    DatabaseWriter syncRecordDatabase;
    ApiClient apiClient;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_synchorset, null, false);
        this.orderDatabase = DatabaseAccess.getInstance(this.getActivity());
        this.syncRecordDatabase = new DatabaseWriter(this.getActivity());
        this.apiClient = ApiClient.getInstance(this.getActivity());
        this.globalParam = (GlobalParam)this.getActivity().getApplicationContext();
        this.settings = this.globalParam.getSettings();
        this.orders = this.orderDatabase.getOrderPayments(this.uploadDays);
        this.details = this.orderDatabase.getOrderDetails();
        this.usages = this.orderDatabase.getAttendance();
        this.user = this.globalParam.getShopName();
        this.pwd = this.globalParam.getLoginPassword();
        this.uploadButton = (ImageButton)rootView.findViewById(R.id.set_uploaddatabtn);
        this.autoUploadOnButton = (ImageButton)rootView.findViewById(R.id.AutomaticallyUpload_on);
        this.autoUploadOffButton = (ImageButton)rootView.findViewById(R.id.AutomaticallyUpload_off);
        // Upload clock 0 means auto upload is on, so the on button is drawn pressed; any other
        // value draws the off button pressed.
        if (this.settings.getUploadClock() == 0) {
            this.autoUploadOnButton.setBackgroundResource(R.drawable.setonbtn_pressed);
            this.autoUploadOffButton.setBackgroundResource(R.drawable.setoffbtn);
        } else {
            this.autoUploadOffButton.setBackgroundResource(R.drawable.setoffbtn_pressed);
            this.autoUploadOnButton.setBackgroundResource(R.drawable.setonbtn);
        }

        this.uploadButton.setOnClickListener(this);
        this.autoUploadOnButton.setOnClickListener(this);
        this.autoUploadOffButton.setOnClickListener(this);
        // userName stays empty when no attendance is open; it fills each order's user field.
        if (this.globalParam.getLastOpenAttendance() != null) {
            this.userName = this.globalParam.getStaffName(this.globalParam.getLastOpenAttendance().getUid());
        }

        // Payments and details must both exist; otherwise noData is set and a toast shown, but the
        // view is still returned.
        if (this.orders.size() != 0 && this.details.size() != 0) {
            // Now in whole seconds, to compare with the order times parsed to seconds below.
            long nowSeconds = (new Date(System.currentTimeMillis())).getTime() / 1000L;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Iterator tillsIterator = this.orderDatabase.getOrderPayments(3).iterator();

            // Closed (2), cancelled (255) and day-old orders are uploaded
            while(tillsIterator.hasNext()) {
                Bill order = (Bill)tillsIterator.next();

                try {
                    String statusText = String.valueOf(order.getStatus());
                    if (order.getStatus() == 2) {
                        this.ordersToSync.add(order);
                    } else if (order.getStatus() == 255) {
                        this.ordersToSync.add(order);
                    } else {
                        // An order time that fails to parse throws ParseException, which is
                        // printed and leaves that order out.
                        long orderSeconds = dateFormat.parse(order.getOrderDatetime()).getTime() / 1000L;
                        // 86400 seconds is one day: an open order stamped 25 hours ago is
                        // uploaded, and one stamped 23 hours ago is not.
                        if (orderSeconds < nowSeconds - 86400L) {
                            this.ordersToSync.add(order);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (this.ordersToSync.size() == 0) {
                this.noData = true;
                Toast toast = Toast.makeText(this.getActivity(), this.getActivity().getString(R.string.toast_synclocaldata_dataisnull), 0);
                // 17 is Gravity.CENTER, and the default offsets are halved.
                toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                // Returning here leaves ordersJson and detailsJson empty.
                return rootView;
            }

            Iterator syncIterator = this.ordersToSync.iterator();

            while(syncIterator.hasNext()) {
                Bill order = (Bill)syncIterator.next();
                // Dishes come from globalParam by order id, not from the details list loaded
                // above, which only serves the emptiness check.
                Iterator detailsIterator = this.globalParam.getOrderDishesById(order.getOrderId()).iterator();

                while(detailsIterator.hasNext()) {
                    OrderDetail detail = (OrderDetail)detailsIterator.next();
                    this.detailsToSync.add(detail);
                }

                String datetimeText = String.valueOf(order.getOrderDatetime());
                // Each order is appended after a leading comma, which is stripped below. The
                // discount field is discountValue*(100-discount)/100, e.g. 80 with discount 90
                // gives 8.0.
                this.ordersJson = this.ordersJson + ",{\"order_id\":\"" + order.getOrderId() + "\",\"table_id\":\"" + order.getTableId() + "\",\"user\":\"" + this.userName + "\",\"total_price\":\"" + order.getTotalPrice() + "\",\"discount_value\":\"" + order.getDiscountValue() + "\",\"last_value\":\"" + order.getLastValue() + "\",\"people_num\":\"" + order.getPeopleNum() + "\",\"discount\":\"" + order.getDiscountValue() * (100 - order.getDiscount()) / 100.0 + "\",\"payway\":\"" + order.getPayway() + "\",\"status\":\"" + order.getStatus() + "\",\"tips\":\"" + order.getTips() + "\",\"start_time\":\"" + order.getStartTime() + "\",\"order_datetime\":\"" + order.getOrderDatetime() + "\",\"tax\":\"" + order.getTax() + "\",\"service_charge\":\"" + order.getServiceCharge() + "\",\"total_due\":\"" + order.getTotalDue() + "\",\"change\":\"" + order.getChange() + "\"}";
            }

            // Drops the first comma and wraps the rest in brackets, so ",{A},{B}" becomes
            // "[{A},{B}]"; ordersToSync is non-empty here, so there is a comma to drop.
            this.ordersJson = "[" + this.ordersJson.substring(1) + "]";
            Iterator detailIterator = this.detailsToSync.iterator();

            while(detailIterator.hasNext()) {
                OrderDetail detail = (OrderDetail)detailIterator.next();
                // JSONObject.quote adds the surrounding quotes to the text fields and escapes
                // characters such as quotes. discount_value is price*dishDiscount/100, e.g. price
                // 20 with dish discount 10 gives 2.0.
                this.detailsJson = this.detailsJson + ",{\"order_id\":\"" + detail.getOrderId() + "\",\"dish_id\":\"" + detail.getDishId() + "\",\"dish_name\":" + JSONObject.quote(String.valueOf(detail.getDishName())) + ",\"dish_memo\":" + JSONObject.quote(String.valueOf(detail.getDishMemo())) + ",\"dish_price\":\"" + detail.getDishPrice() + "\",\"price\":\"" + detail.getPrice() + "\",\"discount_value\":\"" + detail.getPrice() * detail.getDishDiscount() / 100.0 + "\",\"dish_additons\":" + JSONObject.quote(String.valueOf(detail.getDishAdditions())) + ",\"number\":\"" + detail.getNumber() + "\",\"dish_discount\":\"" + detail.getDishDiscount() + "\",\"status\":\"" + detail.getStatus() + "\",\"retreat_reason\":\"" + detail.getReason() + "\"}";
            }

            // Qualifying orders may all be without dishes; then the list is sent empty.
            this.detailsJson = "[" + (this.detailsJson.isEmpty() ? "" : this.detailsJson.substring(1)) + "]";
        } else {
            this.noData = true;
            Toast toast = Toast.makeText(this.getActivity(), this.getActivity().getString(R.string.toast_synclocaldata_dataisnull), 0);
            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.AutomaticallyUpload_off:
                this.autoUploadOffButton.setBackgroundResource(R.drawable.setoffbtn_pressed);
                this.autoUploadOnButton.setBackgroundResource(R.drawable.setonbtn);
                // Off stores upload clock 1 both in memory and in the database so the two agree;
                // on stores 0.
                this.globalParam.setSettingsUploadClock(1);
                this.syncRecordDatabase.updateUploadClock(1);
                break;
            case R.id.AutomaticallyUpload_on:
                this.autoUploadOnButton.setBackgroundResource(R.drawable.setonbtn_pressed);
                this.autoUploadOffButton.setBackgroundResource(R.drawable.setoffbtn);
                this.globalParam.setSettingsUploadClock(0);
                this.syncRecordDatabase.updateUploadClock(0);
                break;
            case R.id.set_uploaddatabtn:
                // idleSeconds is reset to 0 on every upload press, even when nothing is sent.
                this.globalParam.setIdleSeconds(0);
                if (this.noData) {
                    Toast toastView = Toast.makeText(this.getActivity(), this.getActivity().getString(R.string.toast_synclocaldata_dataisnull), 0);
                    int viewX = toastView.getXOffset() / 2;
                    int viewY = toastView.getYOffset() / 2;
                    toastView.setGravity(17, viewX, viewY);
                    toastView.show();
                } else {
                    // uploading becomes true only after UploadOrderDetailsTask succeeds, so any
                    // press after that shows the "don't upload again" toast.
                    if (!this.uploading) {
                        new UploadDataDialog(this.getActivity()).show();
                        break;
                    } else {
                        Toast toast = Toast.makeText(this.getActivity(), this.getActivity().getString(R.string.toast_synclocaldata_dontupagin), 0);
                        int xOffset = toast.getXOffset() / 2;
                        int yOffset = toast.getYOffset() / 2;
                        toast.setGravity(17, xOffset, yOffset);
                        toast.show();
                    }
                }
        }

    }

    /**
     * Sends ordersJson first. UploadOrdersTask calls uploadOrderDetails only when the server
     * answers with error_msg "Successes.", so order details follow their orders.
     */
    public final void uploadOrders() {
        List lnvps = new ArrayList();
        lnvps.add(new BasicNameValuePair("user", this.user));
        lnvps.add(new BasicNameValuePair("pwd", this.pwd));
        lnvps.add(new BasicNameValuePair("data", ordersJson));
        String userText = "user:" + this.user;
        String pwdText = "pwd:" + this.pwd;
        String ordersText = "lsOrderPayToStr:" + this.ordersJson;
        String detailsText = "lsOrderDetailToStr:" + this.detailsJson;
        (new UploadOrdersTask(this, lnvps)).execute(new Void[0]);
    }

    /**
     * Same form fields as uploadOrders, with detailsJson as data; UploadOrderDetailsTask handles
     * the reply and deletes the uploaded orders.
     */
    public final void uploadOrderDetails() {
        List lnvps = new ArrayList();
        lnvps.add(new BasicNameValuePair("user", this.user));
        lnvps.add(new BasicNameValuePair("pwd", this.pwd));
        lnvps.add(new BasicNameValuePair("data", detailsJson));
        (new UploadOrderDetailsTask(this, lnvps)).execute(new Void[0]);
    }
}
