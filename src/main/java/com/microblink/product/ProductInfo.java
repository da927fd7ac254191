package com.microblink.product;

/** Class that describes product information. */
public class ProductInfo {
	/** Product that is detected */
	private Product product;
	
	/** Product version that is detected */
	private String productVersion;
	
	/** Constructor for ProductInfo object
	 * @param product product that is detected
	 * @param productVersion Product version that is detected
	 */
	 public ProductInfo(Product product, String productVersion) {
		
		 // Both values are stored as given with no null check, and this class has no setters to
		 // change them.
		 this.product = product;
		 this.productVersion = productVersion;
	 }
	 
	 /** Get the product
	  * @return the product
	  */
	 public Product getProduct() {
		 return product;
	 }
	 
	 /** Get the product version
	  * @return the product version
	  */
	 public String getProductVersion() {
		 // Null if the constructor was given null.
		 return productVersion;
	 }
}
