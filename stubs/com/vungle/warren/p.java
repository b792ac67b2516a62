// Stand-in for the Vungle SDK's play callback: a start, b end, c click, d rewarded, e left the app,
// f viewed, a(placementId, isCTAClicked, isCompletedView) end with details, a(placementId, error) error.
package com.vungle.warren;

import com.vungle.warren.error.a;

public interface p {
    void a(String placementId);

    void b(String placementId);

    void c(String placementId);

    void d(String placementId);

    void e(String placementId);

    void f(String placementId);

    void a(String placementId, boolean isCTAClicked, boolean isCompletedView);

    void a(String placementId, a error);
}
