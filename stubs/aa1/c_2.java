/*
 * Stand-in for EventBus under the renamed name the media SDK calls (aa1.c_2 = EventBus: c() getDefault,
 * p() register, r() unregister). Real EventBus only finds @Subscribe methods, not the SDK's @m_2 ones, so this
 * hands over to the app's own bus, which finds both.
 */
package aa1;

import appevents.AppEventBus;

public final class c_2 {
    private static final c_2 DEFAULT = new c_2();

    public static c_2 c() {
        return DEFAULT;
    }

    public void p(Object subscriber) {
        AppEventBus.getDefault().register(subscriber);
    }

    public void r(Object subscriber) {
        AppEventBus.getDefault().unregister(subscriber);
    }
}
