package com.welnerix.paperback.billing.util;

// The outcome of a billing setup or purchase, with a message saying what happened.
public final class BillingResult
  {
  private final boolean failure;
  public String message;

  public BillingResult(boolean failure, String message)
    {
    this.failure = failure;
    this.message = message;
    }

  public boolean isFailure()
    {
    return this.failure;
    }
  }
