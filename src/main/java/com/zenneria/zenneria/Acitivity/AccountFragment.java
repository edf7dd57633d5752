/*
 * Runs the checkout screen for one order. The setters supply the order id, table id, group id and
 * order type, and they must be called before the view is built, because onCreateView reads them.
 * onCreateView loads the bill, shop settings and payment types from the shared GlobalParam, works
 * out the service charge, tax and rounded total, and lays out the dish lines for the receipt. The
 * buttons check the cash taken, print a pre-bill or go back to dish ordering. setMode stamps the
 * time, then prints, checks out or emails. checkout writes the payment to the local database and
 * the cash-flow totals, then either uploads the order through background tasks or finishes the
 * activity.
 */
package com.zenneria.zenneria.Acitivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenneria.asia.zenneria.R;
import com.zenneria.model.CashFlow;
import com.zenneria.model.OrderDetail;
import com.zenneria.model.Payment;
import com.zenneria.model.Printer;
import com.zenneria.model.ShopInfo;
import com.zenneria.model.Bill;
import com.zenneria.model.TableInfo;
import com.zenneria.database.DatabaseAccess;
import com.zenneria.database.DatabaseWriter;
import com.zenneria.printsample.ReceiptPrinter;
import com.zenneria.zenneria.util.GlobalParam;
import com.zenneria.util.ApiClient;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountFragment extends Fragment implements View.OnClickListener {
    private Context appContext;
    private DatabaseAccess printerDb;
    DatabaseWriter orderDb;
    /**
     * Dish lines of the active order, loaded in onCreateView. They feed the printed bill lines and
     * the emailed item list.
     */
    private List dishes = new ArrayList();
    ApiClient apiClient;
    boolean flagSaved;
    /**
     * Mode last passed to setMode, kept as given.
     */
    int payAction;
    /**
     * 0 selects cash: the gathering field is checked, the ready_money label is printed and the
     * total is added to the cash level. Any other value is treated as card payment under
     * creditCardName.
     */
    int paymentMode = 0;
    /**
     * Time fields filled from Calendar by printBill(0) and setMode. The printed bill and the
     * checkout datetime both use them, so a bill and its checkout share one timestamp. month is
     * zero-based, which is why every use adds 1.
     */
    int second;
    int minute;
    int hour;
    int day;
    int month;
    int year;
    List paymentTypes;
    Toast toast;
    LinearLayout paymentLayout;
    private RadioGroup paymentTypeGroup;
    RadioButton readyMoneyRadio;
    RadioButton creditCardRadio;
    private RadioGroup accountRadioGroup;
    private ImageButton checkLastButton;
    private ImageButton printBillButton;
    private ImageButton cancelButton;
    private TextView totalPriceView;
    private TextView tipView;
    private TextView serviceChargeView;
    private TextView vatView;
    EditText gatheringEdit;
    TextView oddChangeView;
    String orderType = "";
    /**
     * tableId, groupId and orderId come from the setters. tableId also serves as the takeaway
     * number in bill titles and in the takeaway phone and address lookups.
     */
    private int tableId;
    private int groupId;
    long orderId;
    private ShopInfo shopInfo;
    private Bill orderInfo;
    private boolean initialized = false;
    /**
     * Receipt body, one line per dish, built in onCreateView and reused by every printBill call.
     */
    private String billItems = "";
    private double serviceCharge = 0.0D;
    private double tax = 0.0D;
    /**
     * total is the rounded amount due. gathering is the cash handed over, or the total for card
     * payment. change is the amount given back.
     */
    double total = 0.0D;
    double gathering = 0.0D;
    double change = 0.0D;
    String user = "";
    String password = "";
    GlobalParam globalParam;
    String apiKey = "";
    private String email = "";
    private int lanType;
    /**
     * Name of the selected payment type. It starts as the first entry in paymentTypes and is used
     * as the pay method for card checkouts and in the emailed payway.
     */
    String creditCardName = "";
    private String currencyCode = "";
    /**
     * currencySign goes on Line-printer bills and currencySignAlt on the on-screen total. For the
     * yen and pound codes, the alternate is the narrow form of the sign. A code with no matching
     * branch leaves both at the char default.
     */
    private char currencySign;
    private char currencySignAlt;
    private Printer printerSetting;
    private String printerAddress = "";
    private String printerType = "";
    private String printArea = "";
    private String billHeader = "";
    private String billBody = "";
    private String billFooter = "";
    /**
     * Holds exactly three strings, header, body and footer, in the order ReceiptPrinter receives
     * them.
     */
    private List printLines;
    private List groupTables = new ArrayList();

    /**
     * Right-aligns input in a field of the given width through a "%1$<width>s" format. Example:
     * padLeft("Cash", 8) gives four spaces then "Cash". An input longer than the width comes back
     * unchanged, and the width must be positive for the format to be valid.
     */
    private static String padLeft(String input, int length) {
        return String.format("%1$" + length + "s", new Object[] { input });
    }

    // Escapes backslashes, quotes and line breaks so the value can sit inside a JSON string.
    private static String escapeJson(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\r", "\\r").replace("\n", "\\n");
    }

    /**
     * Pads a dish name with trailing spaces only when lanType is not 0. Each character counts as
     * four columns on Raster printers and two on Line printers. Example: a 5-character name on
     * Raster gets 40 - 20 = 20 spaces. A name long enough to make the count zero or negative gets
     * no padding.
     */
    private String padRight(String dishname) {
        String s = dishname;
        if (this.lanType != 0) {
            int spaceNum;
            int i;
            if (this.printerType.equals("Raster")) {
                spaceNum = 40 - s.length() * 4;
                for (i = 0; i < spaceNum; i++) {
                    s = s + " ";
                }
            } else {
                spaceNum = 16 - s.length() * 2;
                for (i = 0; i < spaceNum; i++) {
                    s = s + " ";
                }
            }
        }
        return s;
    }

    private void sendEmail(String email) {
        // Toast duration 1 is the long duration.
        this.toast = Toast.makeText(getActivity(), "\u53d1\u9001\u90ae\u4ef6...", 1);
        toast.show();
        // Sets the discount flag that onClick checks, so clicks on the buttons are ignored while
        // it stays set.
        globalParam.setDiscountEnabled(true);
        this.email = email;
        // The address is stored in a field before the task starts, so the later email step can
        // read it.
        new LoadSecretTask(this).execute(new Void[0]);
    }

    /**
     * With process 0 (print button) the bill carries a fresh timestamp and no payment block. With
     * process 1 (setMode) it reuses the time setMode stored and adds the payment method, amount
     * taken and change.
     */
    private void printBill(int process) {
        if (process == 0) {
            // Calendar fields 1, 2, 5, 11, 12 and 13 are year, zero-based month, day of month,
            // 24-hour hour, minute and second.
            Calendar now = Calendar.getInstance();
            this.year = now.get(1);
            this.month = now.get(2);
            this.day = now.get(5);
            this.hour = now.get(11);
            this.minute = now.get(12);
            this.second = now.get(13);
        }
        StringBuilder shopname;
        if (this.printerType.equals("Raster")) {
            String s1 = "Date: " + (this.month + 1) + "/" + this.day + "/" + this.year + "      Time:" + this.hour + ":" + this.minute + ":" + this.second + " \r\n";
            // Twenty spaces into which the Raster branch inserts the shop name to centre it.
            shopname = new StringBuilder("                    ");
        } else {
            String s1 = "Date: " + (this.month + 1) + "/" + this.day + "/" + this.year + "      Time:" + this.hour + ":" + this.minute + ":" + this.second + " \r\n";
            shopname = new StringBuilder("                    ");
        }
        this.printLines = new ArrayList();
        String s1;
        StringBuilder sb;
        // Room orders are titled with the table's name. Any other order type gets the takeaway
        // title followed by the number in tableId.
        if (this.orderType.equals("room"))
            s1 = this.globalParam.getTableName(this.tableId);
        else
            s1 = getActivity().getString(R.string.billtitle_takeaway) + this.tableId;
        if (paymentMode == 0)
            sb = new StringBuilder(getString(R.string.ready_money));
        else
            sb = new StringBuilder(getString(R.string.credit_card));
        String paymentName = sb.toString();
        // Raster bills set their columns with fixed runs of spaces. Chinese locales use different
        // runs and put currencyCode before the amounts.
        if(printerType.equals("Raster")) {
            String date1 = "Date: " + (month + 1) + "/" + day + "/" + year + "              Time:" + hour + ":" + minute + ":" + second + " \r\n-------------------------------------------";
            String lan =Locale.getDefault().toString();
            String Shopname = shopInfo.getCompanyName();
            int size = 0;
            if(lan.contains("zh"))
                size = Shopname.length();
            // Centres the shop name on a 43-column line. In Chinese locales the length counts
            // twice for double-width characters. Example: an 11-character name goes at (43 - 11) /
            // 2 = 16. The offset is kept between 0 and 20, the builder's length, so a very short
            // or long name goes at the end or the start.
            shopname.insert(Math.max(0, Math.min(shopname.length(), (43 - Shopname.length() - size) / 2)), shopInfo.getCompanyName()
            );
            this.billHeader = shopname + "\r\nTable:" + s1 + "\r\n" + date1;
            this.billBody = billItems;
            String temp1 = "";
            if (process == 1) {
                if (lan.contains("zh")){
                    // The width 36 minus the name length puts 36 - 2 × length spaces before the
                    // name, which allows for double-width characters. Example: a 4-character name
                    // gets 28 leading spaces.
                    temp1= getString(R.string.mode_of_payment2)+padLeft(paymentName,36-paymentName.length())
                            +"\r\n"+getString(R.string.gathering2)+"                              "+currencyCode+gathering+"\r\n"+getString(R.string.odd_change2)+
                            "                              "+ currencyCode+change+"\t\t\t\r\n";
                }else{
                    // Example: "Cash" is right-aligned in a width of 31 - 4 = 27, so 23 spaces
                    // precede it.
                    temp1= getString(R.string.mode_of_payment2)+padLeft(paymentName,31-paymentName.length())
                            +"\r\n"+getString(R.string.gathering2)+"                   "+gathering+"\r\n"+getString(R.string.odd_change2)+
                            "                             "+ change+"\t\t\t\r\n";
                }

            }
            if(lan.contains("zh")) {
                // The first amount is the discounted subtotal, totalPrice × discount / 100.
                // Example: 100 at 90 gives 90.0. The tax line prints the shop's rate as a percent,
                // not the tax amount. The last amount is the rounded total.
                this.billFooter = getString(R.string.bill_totalcurrency) + "                              " + currencyCode + orderInfo.getTotalPrice() * orderInfo.getDiscount() / 100.0 + "\r\n" + getString(R.string.bill_vateur) + "                             " + shopInfo.getTax() + "%\r\n" + getString(R.string.bill_servicecharge) + "                             " + this.serviceCharge + "\r\n" + getString(R.string.bill_totalcurrency2) + "                       " + currencyCode + this.total + "\r\n" + temp1 + "\r\n" + "地址:" + shopInfo.getAddress() + "\r\n" + shopInfo.getCity() + "\r\n" + "電話:" + shopInfo.getTelephone() + "\r\n";
            }
            else {
                this.billFooter = getString(R.string.bill_totalcurrency) + "                             " + currencyCode + orderInfo.getTotalPrice() * orderInfo.getDiscount() / 100.0 + "\r\n" + getString(R.string.bill_vateur) + "                                " + shopInfo.getTax() + "%\r\n" + getString(R.string.bill_servicecharge) + "                     " + this.serviceCharge + "\r\n" + getString(R.string.bill_totalcurrency2) + "       " + currencyCode + this.total + "\r\n" + temp1 + "\r\n" + "Address:" + shopInfo.getAddress() + "\r\n" + shopInfo.getCity() + "\r\n" + "Telephone:" + shopInfo.getTelephone() + "\r\n";
            }
            // Takeaway bills end with the customer's phone and address, looked up by the takeaway
            // number in tableId.
            if (this.orderType.equals("takeaway"))

                this.billFooter = this.billFooter + "------------------------------------------\r\n" + getActivity().getString(R.string.billtitle_phone) + this.globalParam.getTakeawayPhone(this.tableId) + "\r\n" + getActivity().getString(R.string.billtitle_takeawayaddress) + this.globalParam.getTakeawayAddress(this.tableId);
        }
        else{
            // Line-printer bills put the shop name on the first line without centring and use
            // currencySign for the amounts.
            billHeader = shopInfo.getCompanyName() + "\r\nTable: " + s1 + "\r\n" + "Date: " + (this.month + 1) + "/" + this.day + "/" + this.year + "           Time:" + this.hour + ":" + this.minute + ":" + this.second + " \r\n";
            this.billBody = billItems;
            String temp2;
            if (process == 1){
                temp2 = getString(R.string.mode_of_payment2) + "                    " + paymentName + "\r\n" + getString(R.string.gathering2) + "                    " + gathering + "\r\n" + getString(R.string.odd_change2) + "                              " + change + "\r\n";
            }
            else {
                temp2 = "";
            }
            this.billFooter = getString(R.string.bill_totalcurrency) + "                                " + currencySign + orderInfo.getTotalPrice() * orderInfo.getDiscount() / 100.0 + "\r\n" + getString(R.string.bill_vateur) + "                                   " + shopInfo.getTax() + "%\r\n" + getString(R.string.bill_servicecharge) + "                        " + this.serviceCharge + "\r\n" + getString(R.string.bill_totalcurrency2) + "         " + currencySign + this.total + "\r\r\n" + temp2;
            this.billFooter += "Address:" + shopInfo.getAddress() + "\r\n" + shopInfo.getCity() + "\r\n" + "Telephone:" + shopInfo.getTelephone() + "\r\n";
            if (this.orderType.equals("takeaway")) {
                this.billFooter = this.billFooter + "------------------------------------------\r\n" + getActivity().getString(R.string.billtitle_phone) + this.globalParam.getTakeawayPhone(this.tableId) + "\n" + getActivity().getString(R.string.billtitle_takeawayaddress) + this.globalParam.getTakeawayAddress(this.tableId);
            }
        }
        // printReceipt relies on this order: header, body, footer.
        printLines.add(billHeader);
        printLines.add(billBody);
        printLines.add(billFooter);
        String str0 = "\u8868\u5934\uff1a" + (String) printLines.get(0);
        String str2 = "\u8868\u5c3e\uff1a" + (String) printLines.get(2);

        String m = printerAddress;

        String content = "";
        if (m.toUpperCase(Locale.getDefault()).startsWith("TCP:")) {
            content = content + "";
        } else {
            if (m.toUpperCase(Locale.getDefault()).startsWith("BT:")) {
                content = content + "";
            }
        }

        getResources();
        // printReceipt reports failure by returning false, and the user then sees the print-error
        // toast. Gravity 17 centres the toast on the screen.
        if (!ReceiptPrinter.printReceipt(appContext,
                printerAddress, content, printerType, printArea, printLines)) {
            Toast toast = Toast.makeText(getActivity(), getActivity().getString(R.string.toast_accountFragment_printError), 1);
            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }

    }

    // Uploads the dish lines of the fragment's order to the server.
    static void uploadOrderDetails(AccountFragment fragment) {
        // Each detail is added as a JSON object preceded by a comma. substring(1) then drops the
        // first comma, so the order must have at least one detail, or substring(1) on the empty
        // string throws.
        String details = "";
        for (OrderDetail detail : (List<OrderDetail>) fragment.globalParam.getOrderDishesById(fragment.orderId)) {
            // discount_value is price × dish discount / 100. Example: a price of 12.0 at 80 gives
            // 9.6. Only the name and memo are escaped, and the other values are written as they
            // are.
            details = details + ",{\"order_id\":\"" + detail.getOrderId() + "\",\"dish_id\":\"" + detail.getDishId()
                    + "\",\"dish_name\":\"" + escapeJson(detail.getDishName()) + "\",\"dish_memo\":\"" + escapeJson(detail.getDishMemo())
                    + "\",\"dish_price\":\"" + detail.getDishPrice() + "\",\"price\":\"" + detail.getPrice()
                    + "\",\"discount_value\":\"" + detail.getPrice() * detail.getDishDiscount() / 100.0
                    + "\",\"dish_additons\":\"" + detail.getDishAdditions() + "\",\"number\":\"" + detail.getNumber()
                    + "\",\"dish_discount\":\"" + detail.getDishDiscount() + "\",\"status\":\"" + detail.getStatus() + "\"}";
        }
        String data = "[" + details.substring(1) + "]";
        String debugOrderDetail = "lsOrderDetailToStr:" + data;
        List params = new ArrayList();
        params.add(new BasicNameValuePair("user", fragment.user));
        params.add(new BasicNameValuePair("pwd", fragment.password));
        params.add(new BasicNameValuePair("data", data));
        // The network call runs off the main thread, and UploadOrderDetailsTask.onPostExecute acts
        // on the server's reply.
        new UploadOrderDetailsTask(fragment, params).execute(new Void[0]);
    }

    // Ends the checkout upload: clears the account flags as checkout() does when it does not
    // upload, and closes the account screen.
    static void finishUpload(AccountFragment fragment) {
        // These are the same three flags that checkout clears on its no-upload path, so every way
        // out of checkout leaves them false.
        fragment.globalParam.setDataLoaded(false);
        fragment.globalParam.setPrinterReady(false);
        fragment.globalParam.setDiscountEnabled(false);
        fragment.getActivity().finish();
    }

    /**
     * Builds the receipt email request from the loaded dishes and the amounts already computed,
     * then sends it in SendEmailTask. It reads email, which sendEmail stores, and gathering and
     * change, which are set before checkout.
     */
    public final void sendOrderEmail() {
        String dishesDetail = "";
        for(int i=0; i<dishes.size(); i++) {
            OrderDetail dish = (OrderDetail) dishes.get(i);
            int orderTimes = dish.getNumber();
            String dishName = dish.getDishName();
            double simplePrice = dish.getDishPrice();

            int discount = dish.getDishDiscount();
            // Price is the unit price after the dish discount, not multiplied by quantity.
            // Example: 10.0 at 90 gives 9.0 whatever Qty is.
            double total = simplePrice*discount/100.0;
            dishesDetail = dishesDetail + ",{\"Dish\":\"" + escapeJson(dishName) +"\",\"Qty\":\""+orderTimes+"\",\"Price\":\""+total+"\"}";
        }
        // Drops the leading comma. Like uploadOrderDetails, this needs at least one dish.
        dishesDetail = dishesDetail.substring(1);
        dishesDetail = "[" + dishesDetail + "]";

        // Cash for payment mode 0, otherwise "Credit Card-" followed by the selected payment type
        // name.
        String payway = "Cash" ;
        if(paymentMode != 0) {
            payway = "Credit Card-" + creditCardName;
        }
        List params = new ArrayList();
        params.add(new BasicNameValuePair("key", apiKey));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("lan", ""+lanType));

        params.add(new BasicNameValuePair("company_name", shopInfo.getCompanyName()));
        params.add(new BasicNameValuePair("address", shopInfo.getAddress()));
        params.add(new BasicNameValuePair("city", shopInfo.getCity()));
        params.add(new BasicNameValuePair("country", shopInfo.getCountry()));
        params.add(new BasicNameValuePair("telephone", shopInfo.getTelephone()));

        params.add(new BasicNameValuePair("order_id", ""+orderId));
        // sub_total carries the rounded total due, not the pre-charge subtotal.
        params.add(new BasicNameValuePair("sub_total", ""+total));
        params.add(new BasicNameValuePair("discount", ""+orderInfo.getDiscount()));

        params.add(new BasicNameValuePair("vat", "0"));//tax is zero
        // The service charge printed, shown and saved.
        double servicecharge = this.serviceCharge;
        params.add(new BasicNameValuePair("service_charge", ""+servicecharge));

        params.add(new BasicNameValuePair("payment_type", payway));
        params.add(new BasicNameValuePair("total_due", ""+gathering));
        params.add(new BasicNameValuePair("change", ""+change));
        params.add(new BasicNameValuePair("items", dishesDetail));
        shopInfo.getCompanyName();
        shopInfo.getAddress();
        shopInfo.getCity();
        shopInfo.getCountry();
        shopInfo.getTelephone();
        orderInfo.getDiscount();
        new SendEmailTask(this, params).execute(new Void[0]);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        View contentView = inflater.inflate(R.layout.fragment_accounts, null, false);

        // Everything below reads orderId and tableId, so the setters must already have run.
        this.appContext = getActivity().getApplicationContext();
        this.printerDb = DatabaseAccess.getInstance(getActivity());
        this.orderDb = new DatabaseWriter(getActivity());
        this.globalParam = ((GlobalParam)getActivity().getApplicationContext());
        this.apiClient = ApiClient.getInstance(getActivity());
        this.user = this.globalParam.getShopName();
        this.password = this.globalParam.getLoginPassword();
        // initialized takes the shared printer-ready flag, which setMode later sets to true.
        this.initialized = this.globalParam.isPrinterReady();
        // Marks the account data as loaded. Cancel, checkout and the upload task each set it back
        // to false.
        this.globalParam.setDataLoaded(true);
        this.dishes = this.globalParam.getActiveOrderDishes(this.orderId);
        this.shopInfo = this.globalParam.getShopConfig();
        orderInfo = this.globalParam.getBill(this.orderId, this.tableId);
        this.paymentTypes = this.globalParam.getPaymentTypes();
        this.lanType = this.globalParam.getOrderMode();
        // Saved so onResume() can restore it after setMode has forced it to true.
        this.flagSaved = globalParam.isReady();

        this.currencyCode = this.globalParam.getCurrencySymbol();//获取货币
        if(this.currencyCode.equals("$")) {
            this.currencySign = '$';
            this.currencySignAlt = '$';
        }else if(this.currencyCode.equals("\uffe5")) {
            this.currencySign = '\uffe5';
            this.currencySignAlt = '\u00a5';
            String dollarsign = "dollarSign:" + this.currencyCode + "sign:" + this.currencySign;
        }else if(this.currencyCode.equals("$")) {
            this.currencySign = '$';
            this.currencySignAlt = '$';
        }else if(this.currencyCode.equals("\uffe1")) {
            this.currencySign = '\uffe1';
            this.currencySignAlt = '\u00a3';
        }else if(this.currencyCode.equals("\u20ac")) {
            this.currencySign = '\u20ac';
            this.currencySignAlt = '\u20ac';

        }

        // The service charge is the discounted amount times the shop's percentage. Example:
        // discountValue 100, discount 90 and a rate of 10 give 100 × 90 × 10 / 10000 = 9.0.
        this.serviceCharge = this.orderInfo.getDiscountValue() * this.orderInfo.getDiscount() * this.shopInfo.getServiceCharge() / 10000.0;// service charge

        // Tax is charged on the discounted amount plus the service charge plus tips. Example: (90
        // + 9 + 5) × 20 / 100 = 20.8.
        this.tax = ((this.orderInfo.getDiscountValue() * this.orderInfo.getDiscount() / 100.0) + this.serviceCharge + this.orderInfo.getTips()) * this.shopInfo.getTax() / 100.0;//增加小费 添加小费
        // The total is the sum of the parts the panel shows. Example: 90 + 9 + 5 + 20.8 = 124.8.
        this.total = this.orderInfo.getDiscountValue() * this.orderInfo.getDiscount() / 100.0 + this.serviceCharge + this.orderInfo.getTips() + this.tax;
        // With no target printer, printerSetting stays null, and the print button then shows the
        // same toast instead of printing.
        if (globalParam.getTargetPrinter() != null) {
            this.printerSetting = globalParam.getTargetPrinter();
            this.printerAddress = printerSetting.getPrinterIp();
            this.printerType = printerSetting.getPrinterType();
            if (printerType.equals("Raster")) {
                this.printerType = "Raster";
            }
            if (printerType.equals("Line")) {
                this.printerType = "Line";
            }
        } else {
            Toast toast = Toast.makeText(getActivity(), getActivity().getString(R.string.toast_pleaseSetPrint), 1);
            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
        String str4 = printerAddress + "---" + printerType;
        dishes.size();
        this.printArea = getResources().getString(R.string.printArea3inch);
        dishes.size();
        String dishname;
        // Each bill line starts as 43 spaces. The quantity goes in front, the name at index 6 and
        // the price at spaceNum. Example: quantity 2, "Soup" at 4.5 in a non-Chinese locale gives
        // "2", five spaces, "Soup", and "4.5" starting at column 35.
        for (int i = 0; i < dishes.size(); i++) {
            OrderDetail dish = (OrderDetail) dishes.get(i);
            int orderTimes = dish.getNumber();
            dishname = dish.getDishName();
            dish.getDishPrice();
            double diffPrice = dish.getPrice();

            int spaceNum = 35;
            int dishnamelength = dishname.length();

            String lan = Locale.getDefault().toString();
            StringBuilder prdInfo = new StringBuilder("                                           ");

            prdInfo.insert(0, orderTimes);
            String align = "Final dish align    ";
            if (lan.contains("zh")) {
                align = "reduced dish align   ";
                // In Chinese locales each character prints double width, so the price column moves
                // left by the name length. Example: a 4-character name puts the price at 31. A name
                // of 15 or more characters gets the price one space after its printed part.
                spaceNum = Math.max(35 - dishnamelength, 7 + Math.min(dishnamelength, 26));
            }
            align = align + spaceNum;
            // Names under 27 characters fit on one line. Longer names print their first 26
            // characters, and the rest follows after a tab on the same printed line.
            if (dishname.length() < 27) {

                prdInfo.insert(6, dishname);
                prdInfo.insert(spaceNum, diffPrice);
                billItems = billItems + prdInfo.toString() + "\r\n";
            } else {
                prdInfo.insert(6, dishname.substring(0, 26));
                prdInfo.insert(spaceNum, diffPrice);
                billItems = billItems + prdInfo.toString() + "\t      " + dishname.substring(26) + "         \t\t       \r\n";
            }
            String s = padRight(dishname) + "|";
        }

        // Only room orders load their table group, so that checkout can free every table in it.
        if (orderType.equals("room")) {
            groupTables = globalParam.getTablesByGroup(groupId);
        }
        String ordernum = orderId + "";
        this.totalPriceView = ((TextView)contentView.findViewById(R.id.totalpriceTv));
        this.tipView = ((TextView)contentView.findViewById(R.id.p_tipTv));
        this.serviceChargeView = ((TextView)contentView.findViewById(R.id.p_serviecechargeTv));
        this.vatView = ((TextView)contentView.findViewById(R.id.p_vatTv));
        this.gatheringEdit = ((EditText)contentView.findViewById(R.id.gatheringEt));
        this.oddChangeView = ((TextView)contentView.findViewById(R.id.oddchangeTv));
        this.checkLastButton = ((ImageButton)contentView.findViewById(R.id.checklastbtn));
        this.printBillButton = ((ImageButton)contentView.findViewById(R.id.printbillbtn));
        this.cancelButton = ((ImageButton)contentView.findViewById(R.id.account_cancle));
        this.accountRadioGroup = ((RadioGroup)contentView.findViewById(R.id.acc_radiogroup));
        this.readyMoneyRadio = ((RadioButton)contentView.findViewById(R.id.ready_money_rb));
        this.creditCardRadio = ((RadioButton)contentView.findViewById(R.id.credit_card_rb));
        this.gatheringEdit.addTextChangedListener(new PriceTextWatcher(this));


        this.paymentLayout = ((LinearLayout)contentView.findViewById(R.id.payment_linearLayout));
        this.paymentTypeGroup = new RadioGroup(getActivity());
        this.paymentTypeGroup.setOrientation(LinearLayout.HORIZONTAL);

        // Adds one radio button per payment type, with the list index as its id, so the checked id
        // maps back to an entry in paymentTypes. The first button starts checked and sets
        // creditCardName. The text colour -16777216 is opaque black.
        for (int i = 0; i < paymentTypes.size(); i++) { //添加支付名称
            Payment paymentType = new Payment();
            paymentType = (Payment)paymentTypes.get(i);
            RadioButton paymentRadio = new RadioButton(getActivity());
            paymentRadio.setText(paymentType.getPaymentType());
            paymentRadio.setTextColor(-16777216);
            paymentRadio.setTextSize(16.0F);
            paymentRadio.setId(i);
            if (i == 0) {
                this.creditCardName = paymentType.getPaymentType();
                paymentRadio.setChecked(true);
            }

            paymentTypeGroup.addView(paymentRadio);
        }

        this.paymentLayout.addView(this.paymentTypeGroup);
        this.paymentTypeGroup.setOnCheckedChangeListener(new ItemCheckedListener(this));

        // The two radio groups report choices through their own listener classes, which receive
        // this fragment.
        this.accountRadioGroup.setOnCheckedChangeListener(new VisibilityCheckedListener(this));




        // Rounds to at most two decimals and stores the rounded value, so the cash check in
        // onClick and the saved amounts use it. The round trip needs '.' as the decimal separator,
        // so the format uses US symbols whatever the default locale.
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        String strtotal = df.format(this.total);
        this.total = Double.parseDouble(strtotal);


        // The screen shows the rounded total with currencySignAlt. Tip, service charge and tax are
        // shown unrounded.
        this.totalPriceView.setText(currencySignAlt + " " + strtotal);
        this.tipView.setText(this.orderInfo.getTips() + "");
        this.serviceChargeView.setText(this.serviceCharge + "");
        this.vatView.setText(this.tax + "");

        this.checkLastButton.setOnClickListener(this);
        this.printBillButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

        // Mode 18 combines the hidden keyboard state (2) with window resizing (16), so the
        // keyboard stays closed on entry and the layout shrinks when it opens.
        getActivity().getWindow().setSoftInputMode(18);

        return contentView;
    }

    /**
     * Stamps the time before anything else, so the printed bill and the checkout datetime agree.
     * Mode 1 only emails. Mode 2 prints the paid bill and checks out. Any other mode prints and
     * emails. Email modes first set the shared ready flag, which onResume later restores.
     */
    public final void setMode(int mode, String email) {
        Calendar now = Calendar.getInstance();
        this.year = now.get(1);
        this.month = now.get(2);
        this.day = now.get(5);
        this.hour = now.get(11);
        this.minute = now.get(12);
        this.second = now.get(13);
        this.payAction = mode;
        if (mode == 1) {
            this.globalParam.setReady(true);
            sendEmail(email);
        } else {
            if (mode == 2) {
                printBill(1);
                checkout();
            } else {
                this.globalParam.setReady(true);
                printBill(1);
                sendEmail(email);
            }

        }

        // Marks the printer as used, both in this fragment and in the shared state.
        initialized = true;
        this.globalParam.setPrinterReady(true);
    }

    /**
     * Must be called before the view is created, like the other setters, because onCreateView
     * loads the bill and dishes by this id.
     */
    public final void setOrderId(long id) {
        this.orderId = id;
    }

    public final void setOrderType(String type) {
        this.orderType = type;
    }

    public final void openCashDrawer(String portName, String portSettings) {
        // Passes straight through to ReceiptPrinter with the given port name and settings.
        ReceiptPrinter.openCashDrawer(getActivity(), portName, portSettings);
    }

    public final void setTableId(int tableid) {
        this.tableId = tableid;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void setGroupId(int id) {
        this.groupId = id;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Puts back the ready flag saved in onCreateView, undoing the true that setMode sets for
        // email modes.
        this.globalParam.setReady(this.flagSaved);
    }

    @Override
    public final void onClick(View view) {
        // Any tap resets the shared idle counter, even when the tap is then ignored.
        this.globalParam.setIdleSeconds(0);
        // Clicks are ignored while the table is locked or the discount flag is set; sendEmail sets
        // that flag.
        if (!(this.globalParam.isTableLocked()) && !(this.globalParam.isDiscountEnabled())) {
            switch(view.getId())
            {
                case R.id.checklastbtn:
                    // Card payment takes the exact total with no change and goes straight to the
                    // print dialog. Cash needs an amount typed in first.
                    if (this.paymentMode == 1) {
                        this.gathering = this.total;
                        this.change = 0.0D;
                        new PrintBillDialog(getActivity()).show();
                    }else{
                        if (this.gatheringEdit.getText().toString().trim().equals("")) {
                            Toast toast = Toast.makeText(getActivity(), getString(R.string.toast_accountFragment_inputGathering), 1);
                            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
                            toast.show();
                        }else {
                            // Text that is not a number gets the same hint as a blank amount.
                            // Cash must cover the rounded total.
                            try {
                                this.gathering = Double.parseDouble(this.gatheringEdit.getText().toString());
                            } catch (NumberFormatException e) {
                                Toast toast = Toast.makeText(getActivity(), getString(R.string.toast_accountFragment_inputGathering), 1);
                                toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
                                toast.show();
                                break;
                            }
                            // Example: a total of 124.8 with 130 entered opens the cash-drawer
                            // dialog, while 120 shows the change-gathering toast.
                            if (gathering >= total) {
                                new OpenCashDialog(getActivity()).show();
                            }else {
                                Toast toast = Toast.makeText(getActivity(), getString(R.string.toast_accountFragment_changeGathering), 1);
                                toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
                                toast.show();
                            }
                        }
                    }
                    break;
                case R.id.printbillbtn:
                    // Printing needs a printer setting with both an address and a type, otherwise
                    // the print-setup toast is shown.
                    if (this.printerSetting != null) {
                        if ((this.printerSetting.getPrinterIp() == null)
                                || (this.printerSetting.getPrinterType() == null)) {
                            Toast toast = Toast.makeText(getActivity(), getActivity().getString(R.string.toast_pleaseSetPrint), 1);
                            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
                            toast.show();
                        } else {
                            printBill(0);
                        }
                    }else {
                        Toast toast = Toast.makeText(getActivity(), getActivity().getString(R.string.toast_pleaseSetPrint), 1);
                        toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
                        toast.show();
                        break;
                    }
                    break;
                // Goes back to dish ordering for the same order, passing on the activity's intent
                // extras. The replacement is kept off the back stack, and commitAllowingStateLoss
                // lets it commit even after the state has been saved.
                case R.id.account_cancle:
                    this.globalParam.setDataLoaded(false);
                    OrderDishFragment OrderDishFragment = new OrderDishFragment();
                    OrderDishFragment.setOrderId(Long.valueOf(this.orderId));
                    OrderDishFragment.setArguments(getActivity().getIntent().getExtras());
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.order_right_layout, OrderDishFragment);
                    transaction.disallowAddToBackStack();
                    transaction.commitAllowingStateLoss();
            }
        }else {
            return;
        }
    }

    /**
     * Cash checkout needs a typed amount, and with a blank field nothing is saved. Otherwise it
     * frees the tables or closes the takeaway, marks the order paid with status 2, saves the
     * amounts, datetime and method, and adds the payment to the running cash-flow totals.
     */
    public final void checkout() {
        if ((this.paymentMode == 0) && (this.gatheringEdit.getText().toString().trim().equals(""))) {
            Toast toast = Toast.makeText(getActivity(), getString(R.string.toast_accountFragment_inputGathering), 1);
            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        } else {
            // Every table in the group is reset to status 0, 0; a takeaway gets result 2 instead.
            if (this.orderType.equals("room")) {
                Iterator tableIt = this.groupTables.iterator();
                while (tableIt.hasNext()) {
                    TableInfo tableInfo = (TableInfo) tableIt.next();
                    this.orderDb.updateTableStatus(tableInfo.getTableId(), 0, 0);
                }
            } else {
                this.orderDb.updateTakeawayResult(this.tableId, 2);
            }

            // The bill is removed from shared memory before the writes, and orderInfo keeps its
            // own reference for the upload below.
            this.globalParam.removeBill(this.orderId, this.tableId);
            this.orderDb.updateOrderPayStatus(this.orderId, this.tableId, 2);
            this.orderDb.updateOrderPayAmounts(this.orderId, this.tableId, this.tax, this.gathering, this.change, this.serviceCharge);
            this.orderDb.updateOrderPayLastValue(this.orderId, this.tableId, this.total);

            // Built from the stamped time fields without zero-padding; month adds 1 because
            // Calendar's month starts at 0.
            String ordertimefinish = this.year + "-" + (this.month + 1) + "-" + this.day + " " + this.hour + ":" + this.minute + ":" + this.second;
            this.orderDb.updateOrderPayDatetime(this.orderId, this.tableId, ordertimefinish);

            this.orderInfo.setOrderDatetime(ordertimefinish);

            // Adds the total to the cash or card level, and always adds the tips. The new levels
            // go to GlobalParam and to the database. Example: a cash level of 200 plus 124.8
            // becomes 324.8.
            CashFlow cashflow = this.globalParam.getCashFlow();
            double cash = cashflow.getCashLevel();
            double creditCard = cashflow.getCreditCardLevel();
            double tips = cashflow.getTipsLevel();
            if (this.paymentMode == 0) {
                this.orderDb.updateOrderPayMethod(this.orderId, this.tableId, getActivity().getString(R.string.ready_money));
                this.orderInfo.setPayway(getActivity().getString(R.string.ready_money));
                cash += this.total;
                cashflow.setCashLevel(cash);
            } else {
                this.orderDb.updateOrderPayMethod(this.orderId, this.tableId, this.creditCardName);
                this.orderInfo.setPayway(this.creditCardName);
                creditCard += this.total;
                cashflow.setCreditCardLevel(creditCard);
            }
            tips += this.orderInfo.getTips();
            cashflow.setTipsLevel(tips);
            this.globalParam.setCashFlow(cashflow);
            this.orderDb.updateCashLevel(cash);
            this.orderDb.updateCreditCardLevel(creditCard);
            this.orderDb.updateTipsLevel(tips);

            ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Uploads only when a network is available and upload mode is 0. Otherwise the account
            // flags are cleared and the activity is finished here.
            boolean flag = info != null ? cm.getActiveNetworkInfo().isAvailable() : false;
            if ((flag == true) && (this.globalParam.getSettings().getUploadClock() == 0)) {
                // The discount field sends the amount taken off, discountValue × (100 - discount)
                // / 100. Example: 100 at 90 gives 10.0. last_value is the rounded total. payway
                // was set on orderInfo just above, so it holds the chosen method.
                String ordervalues = "[{\"order_id\":" + "\"" + this.orderInfo.getOrderId() + "\"," + "\"table_id\":" + "\"" + this.orderInfo.getTableId() + "\"," + "\"user\":" + "\"" + "" + "\"," + "\"total_price\":" + "\"" + this.orderInfo.getTotalPrice() + "\"," + "\"discount_value\":" + "\"" + this.orderInfo.getDiscountValue() + "\"," + "\"last_value\":" + "\"" + this.total + "\"," + "\"people_num\":" + "\"" + this.orderInfo.getPeopleNum() + "\"," + "\"discount\":" + "\"" + this.orderInfo.getDiscountValue() * (100 - this.orderInfo.getDiscount()) / 100.0 + "\"," + "\"payway\":" + "\"" + this.orderInfo.getPayway() + "\"," + "\"status\":" + "\"" + "2" + "\"," + "\"tips\":" + "\"" + this.orderInfo.getTips() + "\"," + "\"start_time\":" + "\"" + this.orderInfo.getStartTime() + "\"," + "\"order_datetime\":" + "\"" + this.orderInfo.getOrderDatetime() + "\"," + "\"tax\":" + "\"" + this.tax + "\"," + "\"service_charge\":" + "\"" + this.serviceCharge + "\"," + "\"total_due\":" + "\"" + this.gathering + "\"," + "\"change\":" + "\"" + this.change + "\"" + "}]";
                String debugCheckOutOrder = "lsOrderPayToStr:" + ordervalues;
                List params = new ArrayList();
                params.add(new BasicNameValuePair("user", this.user));
                params.add(new BasicNameValuePair("pwd", this.password));
                params.add(new BasicNameValuePair("data", ordervalues));
                // The sync runs in the background, and the flags are left set until the tasks
                // finish.
                new SyncOrdersTask(this, params).execute(new Void[0]);
            } else {
                this.globalParam.setDataLoaded(false);
                this.globalParam.setPrinterReady(false);
                this.globalParam.setDiscountEnabled(false);
                getActivity().finish();
            }
        }
    }

    /**
     * Recomputes with the same formulas as the view setup after the bill changes, and keeps the
     * rounded total as the view setup does.
     */
    public final void refreshAmounts() {
        this.orderInfo = this.globalParam.getBill(this.orderId, this.tableId);
        this.serviceCharge = this.orderInfo.getDiscountValue() * this.orderInfo.getDiscount() * this.shopInfo.getServiceCharge() / 10000.0;
        this.tax = (this.orderInfo.getDiscountValue() * this.orderInfo.getDiscount() / 100.0D + this.serviceCharge + this.orderInfo.getTips()) * this.shopInfo.getTax() / 100.0D;

        this.total = this.orderInfo.getDiscountValue() * this.orderInfo.getDiscount() / 100.0D + this.serviceCharge + this.orderInfo.getTips() + this.tax;

        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        String strtotal = df.format(this.total);
        this.total = Double.parseDouble(strtotal);

        // Unlike onCreateView, the total is shown with currencyCode rather than currencySignAlt.
        this.totalPriceView.setText(this.currencyCode + " " + strtotal);
        this.tipView.setText(this.orderInfo.getTips() + "");
        this.serviceChargeView.setText(this.serviceCharge + "");
        this.vatView.setText(this.tax + "");
    }

/**
 * Background upload of the order's dish lines. It keeps the fragment so it can reach the API
 * client, the database and the shared flags once the reply comes back on the main thread.
 */
static final class UploadOrderDetailsTask extends AsyncTask<Object, Object, Object> {

    final AccountFragment owner;
    private final List orders;

    UploadOrderDetailsTask(AccountFragment fragment, List list) {
        super();
        owner = fragment;
        orders = list;
    }

    protected final Object doInBackground(Object params[]) {
        // Runs off the main thread and returns the server's raw reply string.
        return owner.apiClient.uploadOrderDetails(orders);
    }

    protected final void onPostExecute(Object result) {
        String response = (String) result;
        // A null or empty reply, or a fragment no longer added, does nothing, and the activity
        // stays open.
        if (response != null && !response.equals("")) {
            if (owner.isAdded())
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    // Only the exact message "Successes." deletes the local order details. Any
                    // other message finishes without deleting them, so they stay stored locally.
                    if (jsonobject.getString("error_msg").equals("Successes.")) {
                        owner.orderDb.deleteOrderDetails(owner.orderId);
                        AccountFragment.finishUpload(owner);
                    } else {
                        AccountFragment.finishUpload(owner);
                    }
                } catch (JSONException jsonexception) {
                    // A reply that is not JSON, or has no error_msg key, ends up here. The flags
                    // are cleared and the activity is closed just as on success.
                    jsonexception.printStackTrace();
                    owner.globalParam.setDataLoaded(false);
                    owner.globalParam.setPrinterReady(false);
                    owner.globalParam.setDiscountEnabled(false);
                    owner.getActivity().finish();
                }
        }
    }
}
}
