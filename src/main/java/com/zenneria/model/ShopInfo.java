/*
 * Plain bean for the shop's details. Apart from tax and serviceCharge, which are whole-number
 * percents, every field is text and is kept as read.
 */
package com.zenneria.model;

/**
 * The shop's details (first company_en/_cn row, or "contact" JSON object).
 */
public class ShopInfo {

	/** company_name */
	private String companyName;
	/** email */
	private String email;
	/** address */
	private String address;
	/** city */
	private String city;
	/** postcode */
	private String postcode;
	/** country */
	private String country;
	/** telephone */
	private String telephone;
	/** mobile */
	private String mobile;
	/** currency: "USD", "RMB", "HKD", "GBP" or "EURO" */
	private String currency;
	/** tax: VAT percent */
	private int tax;
	/** printer_lan */
	private String printerLanguage;
	/** service_charge: percent */
	private int serviceCharge;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * Text here, unlike Admin.email, which is a number.
	 */
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Returned as read, possibly null, and not checked against the five listed codes; callers must
	 * handle both cases.
	 */
	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * A whole percent, so 7.5 cannot be held. Example: tax 20 on a discountValue of 50.00 gives
	 * 10.00.
	 */
	public int getTax() {
		return tax;
	}

	public void setTax(int tax) {
		this.tax = tax;
	}

	public String getPrinterLanguage() {
		return printerLanguage;
	}

	public void setPrinterLanguage(String printerLanguage) {
		this.printerLanguage = printerLanguage;
	}

	/**
	 * A whole percent like tax. Example: 12 on a discountValue of 25.00 gives 3.00.
	 */
	public int getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(int serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	/**
	 * Called once every column has been read. Nothing is derived from the columns, and a missing
	 * currency is left null so that callers can tell it is missing.
	 */
	public void onLoaded() {
	}
}
