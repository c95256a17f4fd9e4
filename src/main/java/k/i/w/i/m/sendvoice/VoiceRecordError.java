/*
 * Reasons a voice recording fails: too short, or any other failure.
 */
package k.i.w.i.m.sendvoice;

public enum VoiceRecordError {
    TOO_SHORT,
    OTHER
}
