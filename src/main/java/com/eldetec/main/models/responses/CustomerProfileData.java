package com.eldetec.main.models.responses;

/**
 * The signed-in customer's profile as last received, held in memory for the screens. Unlike
 * UserPreferences it is not stored, and unlike DBManager it keeps the customer as given.
 */
public class CustomerProfileData {

    private static CustomerProfileData sInstance;

    private Customer customer;

    private CustomerProfileData() {
    }

    public static synchronized CustomerProfileData getInstance() {
        if (sInstance == null) {
            sInstance = new CustomerProfileData();
        }
        return sInstance;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
