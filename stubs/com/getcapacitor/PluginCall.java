// Stand-in for Capacitor's PluginCall: the page's options, and what the plugin answered.
package com.getcapacitor;

public class PluginCall {

  private final JSObject options;
  private JSObject result;
  private String error;

  public PluginCall(JSObject options) {
    this.options = options;
  }

  public String getString(String key) {
    return options.optString(key, null);
  }

  public void resolve(JSObject data) {
    result = data;
  }

  public void reject(String message) {
    error = message;
  }

  public JSObject getResult() {
    return result;
  }

  public String getError() {
    return error;
  }
}
