package com.dramevel.chat.voicemodule.util;

/**
 * Audio helper the record buttons create; they call none of its members.
 */
public class AudioHelper {
}
