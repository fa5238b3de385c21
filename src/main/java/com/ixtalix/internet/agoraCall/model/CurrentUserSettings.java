package com.ixtalix.internet.agoraCall.model;

/**
 * Settings of the current video call user; nothing is kept yet (no call screen exists).
 */
public class CurrentUserSettings {
}
