package com.draraVex.chat.model.dynamics;

/**
 * Result of the photo upload; callers read nothing from it.
 */
public class ImageUploadBean {
}
