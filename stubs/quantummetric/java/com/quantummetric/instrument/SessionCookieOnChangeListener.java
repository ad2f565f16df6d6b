// Stand-in for the Quantum Metric SDK's session cookie listener (not served by the registry): the
// app subclasses it; the stand-in issues no session cookie, so onChange is never called.
package com.quantummetric.instrument;

public abstract class SessionCookieOnChangeListener {

    protected abstract void onChange(String newSessionCookie, String oldSessionCookie);
}
