// Stand-in for the Agora RTC SDK (io.agora.rtc.gl.EglBase): only the shared-context type, used as
// a parameter type; no GL is created.
package io.agora.rtc.gl;

public abstract class EglBase {
    public interface Context {
    }
}
