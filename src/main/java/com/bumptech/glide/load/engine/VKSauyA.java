package com.bumptech.glide.load.engine;

interface VKSauyA {
 
    void _U7I5K_(com.bumptech.glide.load.VKSauyA key, _DIiEG<?> resource);
 
    void _U7I5K_(Nc$_GW6 resource, com.bumptech.glide.load.VKSauyA key);
 
}
