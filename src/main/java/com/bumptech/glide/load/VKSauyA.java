package com.bumptech.glide.load;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Writes identifying data into a {@link MessageDigest}.
 */
public interface VKSauyA 
{

    void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException;
}
