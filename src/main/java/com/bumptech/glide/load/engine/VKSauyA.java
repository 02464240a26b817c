package com.bumptech.glide.load.engine;

interface VKSauyA {
 
    void _U7I5K_(com.bumptech.glide.load.VKSauyA key, EngineResource<?> resource);
 
    void _U7I5K_(EngineJob resource, com.bumptech.glide.load.VKSauyA key);
 
}
