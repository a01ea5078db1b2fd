// Stand-in for the Norrira ad SDK's engine event contract (no served artifact). Kinds as NorriraNative
// and NorriraSplash read them: 1 failure (param: code), 3 failure, 4 ready (param: ad item),
// 5 click, 8 closed.
package com.norrira.library.internal.adCore;

public class AdCoreEvents {
    public interface Listener {
        void onEvent(int kind, Object param);
    }
}
