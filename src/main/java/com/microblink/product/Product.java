/*
 * Names the products a ProductInfo can report, with InvalidProduct as the marker for an invalid
 * one.
 */
package com.microblink.product;

/** Enumerates known products. */
public enum Product {
    Pdf417Mobi,
    Pdf417MobiCore,
    PhotoPay,
    PhotoMath,
    BlinkID,
    BlinkIDCore,
    BlinkOCR,
    BlinkOCRCore,
    PhotoPayDrone,
    /** Invalid product */
    InvalidProduct
}
