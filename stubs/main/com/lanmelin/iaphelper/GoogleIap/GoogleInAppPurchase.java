package com.lanmelin.iaphelper.GoogleIap;

import android.util.Base64;

import com.android.vending.billing.util.IabException;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 대역: Google Play 결제. 스토어의 상품과 가격, 보유한 상품을 기억한다.
 * 상품과 결제 허용은 테스트만 정한다(AddProduct, SetPaid). 앱은 어느 쪽도 정하지 않으므로 구매는 미결제로 답한다.
 */
public class GoogleInAppPurchase {

    /* 구매 하나: 상품, 구매 JSON, 그 서명(SHA-256), 가격 */
    public static class Purchase {
        public final String sku_, originalJson_, signature_, price_;

        Purchase(String sku, String originalJson, String signature, String price) {
            sku_ = sku;
            originalJson_ = originalJson;
            signature_ = signature;
            price_ = price;
        }
    }

    private final HashMap<String, String> store_ = new HashMap<>();
    private final HashSet<String> owned_ = new HashSet<>();
    private final HashMap<String, String> prices_ = new HashMap<>();
    private ArrayList<String> skus_ = new ArrayList<>();
    private boolean paid_ = false;

    public void AddProduct(String sku, String price) {
        store_.put(sku, price);
    }

    public void SetPaid(boolean paid) {
        paid_ = paid;
    }

    public void SetMoreSkus(ArrayList<String> skus) {
        skus_ = skus;
    }

    public void PriceChecker() throws IabException {
        prices_.clear();
        for (String sku : skus_) {
            if (store_.containsKey(sku))
                prices_.put(sku, store_.get(sku));
        }
    }

    public HashMap<String, String> GetInappPrices() {
        return prices_;
    }

    public Purchase Buy(String sku, String payload) throws IabException {
        if (!store_.containsKey(sku))
            throw new IabException("스토어에 없는 상품입니다: " + sku);
        if (owned_.contains(sku))
            throw new IabException("이미 보유한 상품입니다: " + sku);
        if (!paid_)
            throw new IabException("결제되지 않았습니다: " + sku);

        String json = "{\"productId\":" + JSONObject.quote(sku) + ",\"developerPayload\":" + JSONObject.quote(payload) + "}";
        try {
            // The signature in this stub is only the Base64 SHA-256 digest of the purchase JSON,
            // with no key involved, whereas Google Play returns a Base64 RSA signature of the
            // purchase data that an app checks against its public key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
            owned_.add(sku);
            return new Purchase(sku, json, Base64.encodeToString(digest, Base64.NO_WRAP), store_.get(sku));
        } catch (Exception e) {
            throw new IabException(e.getMessage());
        }
    }

    public void Consume(Purchase purchase) {
        owned_.remove(purchase.sku_);
    }
}
