// Stand-in for IUiListener of QQ's Android SDK (com.tencent.tauth), which no registry serves: the
// listener type qqLib passes along; nothing calls any of its methods, so it declares none.
package com.tencent.tauth;

public interface IUiListener {
}
