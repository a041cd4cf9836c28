// Stand-in for the classroom's own audio capture library com.eeo.audiotoolkit (not served): the delegate the
// recorder hands each captured buffer and the microphone level to.
package com.eeo.audiotoolkit;

public interface IAudioRecordDelegate {
    boolean sendData(byte[] data);

    void setMicphoneVolume(float vol);
}
