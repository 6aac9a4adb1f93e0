package com.drasalio.maker.barcode.capture;

/**
 * This enum lists the possible sources of Intents.
 */
public enum IntentSource {
  
  /**
   * Declaration order fixes ordinal() values, so reordering changes any stored ordinals.
   */
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
}
