package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.vendor.google.util.SkuDetails;

/**
 * 유저가 구매할 수 있는 상품 객체를 나타낸다. 상품의 가격,가격의 현지화 등과 관련된 정보를 가지고 있다.
 */
public class Product {

    /**
     * Every field is copied from a single SkuDetails and never changed afterwards.
     */
    private String productId;
    private String localizedDescription;
    private String localizedPrice;
    private String localizedTitle;
    private long priceAmountMicros;
    private String priceCurrencyCode;

    /**
     * @hide
     */
    Product(SkuDetails skuDetails) {

        // A null SkuDetails leaves every string field null and the price at 0.
        if (null != skuDetails) {
            this.localizedDescription = skuDetails.getDescription();
            this.localizedPrice = skuDetails.getPrice();
            this.localizedTitle = skuDetails.getTitle();
            this.priceAmountMicros = skuDetails.getPriceAmountMicros();
            this.priceCurrencyCode = skuDetails.getPriceCurrencyCode();
            this.productId = skuDetails.getSku();
        }
    }

    /**
     * @hide
     */
    Product() {
        // Yields that empty product: null strings and a price of 0.
        this(null);
    }

    /**
     * 상품의 현지화 된 설명값을 얻는다.
     * @return 상품의 현지화 된 설명값
     */
    public String getLocalizedDescription() {
        return localizedDescription;
    }

    /**
     * 상품의 현지화 된 가격을 얻는다.
     * @return 상품의 현지화 된 가격
     */
    public String getLocalizedPrice() {
        return localizedPrice;
    }

    /**
     * 상품의 현지화 된 타이틀을 얻는다.
     * @return 상품의 현지화 된 타이틀
     */
    public String getLocalizedTitle() {
        return localizedTitle;
    }

    /**
     * 상품의 가격을 마이크로 단위로 변환한 값을 얻는다.<br/>
     * 일반적으로 lacalizedPrice의 값과 더 편리하게 사용할 수 있다.
     * @return 상품 가격(1,000,000분의 1 단위)
     * @see Product#getPriceCurrencyCode()
     */
    public long getPriceAmountMicros() {
        // The price is in millionths of the currency unit, so 1990000 with USD is 1.99. An empty
        // product returns 0.
        return priceAmountMicros;
    }

    /**
     * 상품의 가격 통화 단위를 얻는다. 일반적으로 lacalizedPrice의 값과 더 편리하게 사용할 수 있다.
     * @return Currency Code ISO-4217(Ex. KRW, JPY...)
     * @see Product#getPriceAmountMicros()
     */
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * 상품의 아이디를 얻는다.
     * @return 상품 아이디
     */
    public String getProductId() {
        return productId;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        // Fields that were never set print as "null".
        return "productId : " + productId
                + " ,localizedDescription : " + localizedDescription
                + " ,localizedPrice : " + localizedPrice
                + " ,localizedTitle : " + localizedTitle
                + " ,priceAmountMicros :" + priceAmountMicros
                + " ,priceCurrencyCode : " + priceCurrencyCode;
    }
}
