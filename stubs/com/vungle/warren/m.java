// Stand-in for the Vungle SDK's load callback: a(placementId) loaded, a(placementId, error) failed.
package com.vungle.warren;

import com.vungle.warren.error.a;

public interface m {
    void a(String placementId);

    void a(String placementId, a error);
}
