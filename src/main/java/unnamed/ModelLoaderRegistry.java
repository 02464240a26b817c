/*
 * Maps a pair of model class and data class to a ModelLoaderFactory and caches the ModelLoader
 * each factory builds. register stores a factory and empties the loader cache. get reads the cache
 * first, then looks up a factory and caches the loader it builds, or caches a sentinel so a miss
 * is remembered. Both maps are touched only inside the synchronized register and get, or in
 * helpers called from them.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ModelLoaderRegistry {

    /**
     * Sentinel cached for pairs that have no factory; get turns it into null, so it is never
     * handed out.
     */
    private static final ModelLoader NULL_LOADER =
            new ModelLoader<Object, Object>() {
                @Override
                public DataFetcher buildFetcher(Object model, int width, int height) {
                    throw new NoSuchMethodError("This should never be called!");
                }

                @Override
                public String toString() {
                    return "NULL_MODEL_LOADER";
                }
            };

    private final Context context;
    private final Map<Class, Map<Class, ModelLoaderFactory>> factories = new HashMap<>();
    private final Map<Class, Map<Class, ModelLoader>> loaders = new HashMap<>();

    public ModelLoaderRegistry(Context context) {
        // The application context is kept and passed to every factory's build call.
        this.context = context.getApplicationContext();
    }

    public synchronized <T, Y> ModelLoaderFactory<T, Y> register(
            Class<T> modelClass, Class<Y> dataClass, ModelLoaderFactory<T, Y> factory) {
        // The whole cache is cleared because the new factory may change what any pair resolves to,
        // including pairs cached as misses.
        loaders.clear();

        Map<Class, ModelLoaderFactory> dataToFactories = factories.get(modelClass);
        if (dataToFactories == null) {
            dataToFactories = new HashMap<>();
            factories.put(modelClass, dataToFactories);
        }
        ModelLoaderFactory previous = dataToFactories.put(dataClass, factory);
        // The replaced factory is returned only if no entry under any model class still holds it.
        // For example, if F serves (A,X) and (B,X), replacing (A,X) with G returns null.
        if (previous != null) {
            for (Map<Class, ModelLoaderFactory> factories : factories.values()) {
                if (factories.containsValue(previous)) {
                    previous = null;
                    break;
                }
            }
        }

        return previous;
    }


    public synchronized <T, Y> ModelLoader<T, Y> get(Class<T> modelClass, Class<Y> dataClass) {
        ModelLoader<T, Y> result = getCachedLoader(modelClass, dataClass);
        if (result != null) {
            // A cached sentinel means an earlier lookup found no factory, so null is returned
            // without searching again until register clears the cache.
            if (NULL_LOADER.equals(result)) {
                return null;
            }
            return result;
        }

        ModelLoaderFactory<T, Y> factory = findFactory(modelClass, dataClass);

        if (factory != null) {
            // build receives this registry, so it may call get again on the same thread because
            // the monitor is reentrant.
            result = factory.build(context, this);
            cacheLoader(modelClass, dataClass, result);
        } else {
            cacheNullLoader(modelClass, dataClass);
        }

        return result;
    }

    private <T, Y> void cacheNullLoader(Class<T> modelClass, Class<Y> dataClass) {
        cacheLoader(modelClass, dataClass, NULL_LOADER);
    }

    private <T, Y> void cacheLoader(Class<T> modelClass, Class<Y> dataClass,
                                    ModelLoader<T, Y> modelLoader) {
        Map<Class, ModelLoader> modelClassToResourceLoader = loaders.get(modelClass);
        if (modelClassToResourceLoader == null) {
            modelClassToResourceLoader = new HashMap<>();
            loaders.put(modelClass, modelClassToResourceLoader);
        }
        modelClassToResourceLoader.put(dataClass, modelLoader);
    }

    @SuppressWarnings("unchecked")
    private <T, Y> ModelLoader<T, Y> getCachedLoader(Class<T> modelClass, Class<Y> dataClass) {
        Map<Class, ModelLoader> modelClassToResourceLoader = loaders.get(modelClass);
        // Null here covers both an unknown model class and a missing data class.
        return modelClassToResourceLoader != null ? (ModelLoader<T, Y>) modelClassToResourceLoader
                .get(
                        dataClass) : null;
    }

    private <T, Y> ModelLoaderFactory<T, Y> findFactory(Class<T> modelClass, Class<Y> dataClass) {
        Map<Class, ModelLoaderFactory> dataClassToFactory = factories.get(modelClass);
        ModelLoaderFactory<T, Y> result = dataClassToFactory != null ? dataClassToFactory.get(
                dataClass) : null;
        if (result == null) {
            // With no exact match, any registered supertype or interface of modelClass with a
            // factory for the exact dataClass is used. For example, an (Object, X) factory serves
            // get(String, X). If several supertypes match, HashMap iteration order decides which
            // one is used.
            for (Class<?> registeredModelClass : factories.keySet()) {
                if (registeredModelClass.isAssignableFrom(modelClass)) {
                    Map<Class, ModelLoaderFactory> factoryMap = factories.get(registeredModelClass);
                    if (factoryMap != null) {
                        result = factoryMap.get(dataClass);
                        if (result != null) {
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }
}
