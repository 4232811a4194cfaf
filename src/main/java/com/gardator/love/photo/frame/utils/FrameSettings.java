package com.gardator.love.photo.frame.utils;

/**
 * Settings of a frame. The frame editor only creates and lists these; they hold nothing yet.
 */
public class FrameSettings {
}
