// Stand-in for the billing helper's inventory of owned products: with no store here it holds none.
package com.billing.util;

public class Inventory {
    public boolean hasPurchase(String sku) {
        return false;
    }

    public Purchase getPurchase(String sku) {
        return null;
    }
}
