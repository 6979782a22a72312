package com.welnerix.paperback.billing.util;

// A purchase as the store reports it: the SKU and the payload that was sent with the order.
public final class Purchase
  {
  public String sku;
  public String developerPayload;

  public Purchase(String sku, String developerPayload)
    {
    this.sku = sku;
    this.developerPayload = developerPayload;
    }

  @Override
  public String toString()
    {
    return "Purchase(sku=" + this.sku + ", developerPayload=" + this.developerPayload + ")";
    }
  }
