package com.ixtavio.cmn.biz.ststrategyenv;

public final class R {
  private R() {}
}
