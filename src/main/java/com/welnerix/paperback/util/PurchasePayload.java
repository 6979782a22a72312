package com.welnerix.paperback.util;

// The developer payload sent with a purchase and expected back from the store. It is derived from
// the SKU alone, so the order and its later check agree.
public final class PurchasePayload
  {
  public static String create(String sku)
    {
    return forSku(sku);
    }

  public static String forSku(String sku)
    {
    return "sku:" + sku;
    }
  }
