// Stand-in for the QQ Open SDK's IUiListener (com.tencent.tauth, not served): the type of a share's result listener;
// the callers pass none.
package com.tencent.tauth;

public interface IUiListener {
}
