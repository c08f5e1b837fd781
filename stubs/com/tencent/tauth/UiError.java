// Stand-in for the QQ SDK's UiError (the app reads none of its details).
package com.tencent.tauth;

public class UiError {
}
