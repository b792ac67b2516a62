// Stand-in for the Vungle SDK's init callback: a() success, a(error) failure, a(placementId) an ad
// cached by itself.
package com.vungle.warren;

import com.vungle.warren.error.a;

public interface k {
    void a();

    void a(a error);

    void a(String placementId);
}
