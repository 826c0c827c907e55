package com.cyremex.mylibrary;

public final class R {
  private R() {}
}
