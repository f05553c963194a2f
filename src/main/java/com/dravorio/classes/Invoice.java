/*
 * Gson-mapped order record: each field reads and writes the JSON key named in its @SerializedName,
 * so changing an annotation string changes the wire format, while renaming a field does not. Every
 * accessor is a plain pass-through with no conversion or checking, so values reach callers exactly
 * as parsed.
 */
package com.dravorio.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Invoice {

    @SerializedName("OrderId")
    @Expose
    private String orderId;
    @SerializedName("ReceiptNo")
    @Expose
    private String receiptNo;
    @SerializedName("OrderDate")
    @Expose
    private String orderDate;
    @SerializedName("StudentId")
    @Expose
    private String studentId;
    @SerializedName("StudentArabicName")
    @Expose
    private String studentArabicName;
    /**
     * Amounts and type are boxed Integers. A missing JSON key leaves them null, and unboxing null
     * throws NullPointerException, so callers should check before doing arithmetic. Gson rejects a
     * JSON number with a fraction for an Integer field.
     */
    @SerializedName("WalletAmount")
    @Expose
    private Integer walletAmount;
    @SerializedName("TotalValue")
    @Expose
    private Integer totalValue;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("WalletType")
    @Expose
    private Integer walletType;
    @SerializedName("RestaurantId")
    @Expose
    private String restaurantId;
    @SerializedName("ItemId")
    @Expose
    private String ItemId;
    /**
     * Quantity is held as a String, so the caller must parse it before using it as a number. Gson
     * reads a JSON number given here as its text.
     */
    @SerializedName("Quantity")
    @Expose
    private String Quantity;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentArabicName() {
        return studentArabicName;
    }

    public void setStudentArabicName(String studentArabicName) {
        this.studentArabicName = studentArabicName;
    }

    public Integer getWalletAmount() {
        return walletAmount;
    }

    public void setWalletAmount(Integer walletAmount) {
        this.walletAmount = walletAmount;
    }

    public Integer getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(Integer totalValue) {
        this.totalValue = totalValue;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getWalletType() {
        return walletType;
    }

    public void setWalletType(Integer walletType) {
        this.walletType = walletType;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }
}
