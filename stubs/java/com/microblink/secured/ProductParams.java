/*
 * Stand-in for part of the analytics library's measurement model (outside code, from a registry this build does
 * not reach; the analytics service is not rebuilt): the e-commerce values of a hit.
 */
package com.microblink.secured;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductParams {

    private ProductMap productMap;
    private final List<ParamMap> promotions = new ArrayList<>();
    private final List<Product> products = new ArrayList<>();
    private final Map<String, List<Product>> impressions = new HashMap<>();

    public ProductMap getProductMap() {
        return productMap;
    }

    public List<ParamMap> getPromotions() {
        return promotions;
    }

    public List<Product> getProducts() {
        return products;
    }

    public Map<String, List<Product>> getImpressions() {
        return impressions;
    }
}
