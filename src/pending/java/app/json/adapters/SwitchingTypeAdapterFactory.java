/*
 * Creates JSON adapters for one family of types, chosen by kind, with one class serving every
 * family. create returns an adapter or factory for a matching Type and null for any other type.
 * Kind 0 builds array adapters itself and stores them in the registry. Kinds 1 to 11 pass arrays,
 * collections, sequences, enums, reflective objects, maps, pairs, plain objects, instances,
 * Optionals and optional sequences to AdapterFactories or ReflectiveTypeFactory. For parameterized
 * types, the number of type arguments decides whether a kind matches.
 */
package app.json.adapters;

import app.json.core.AdapterRegistry;
import app.json.core.TypeAdapter;
import app.json.core.TypeAdapterFactory;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

public final class SwitchingTypeAdapterFactory implements TypeAdapterFactory {
    /**
     * Fixed at construction; selects the branch taken in create.
     */
    public final int kind;

    public SwitchingTypeAdapterFactory(int i) {
        this.kind = i;
    }

    @Override // app.json.core.TypeAdapterFactory
    public final Object create(Type type, AdapterRegistry registry) {
        int i = this.kind;
        switch (i) {
            // Kind 0 handles array classes such as String[] and generic arrays such as
            // List<String>[], and registers each adapter it builds under the array type with
            // putAdapter.
            case 0: {
                ArrayTypeAdapter arrayAdapter = null;
                if (type instanceof Class) {
                    Class arrayClass = (Class) type;
                    if (arrayClass.isArray()) {
                        Class componentType = arrayClass.getComponentType();
                        Class componentClass;
                        // For an array class, getComponentType is never null, so String[] gives
                        // componentClass String.
                        if (componentType != null) {
                            componentClass = componentType;
                        } else if (((Type) componentType) instanceof ParameterizedType) {
                            componentClass = (Class) ((ParameterizedType) ((Type) componentType)).getRawType();
                        } else {
                            componentClass = null;
                        }
                        // Arrays of primitives are not handled here
                        if (componentClass != null && componentClass.isPrimitive()) {
                            componentClass = null;
                        }
                        // An unusable element type yields null for this array type.
                        if (componentClass == null) {
                            return arrayAdapter;
                        }
                        // The element adapter comes first; without it no array adapter is built.
                        TypeAdapter adapter = registry.getAdapter(componentType);
                        if (adapter == null) {
                            return arrayAdapter;
                        }
                        // Array.newInstance gives the adapter an empty array of the element's
                        // runtime type, such as new String[0] for String[]. The (Object[]) cast is
                        // also why primitive elements are rejected: an int[] is not an Object[].
                        arrayAdapter = new ArrayTypeAdapter((Object[]) Array.newInstance(componentClass, 0), adapter);
                        registry.putAdapter(type, arrayAdapter);
                        return arrayAdapter;
                    }
                }
                // For List<String>[], the component is List<String>, so the empty array is a
                // List[0] while the element adapter is looked up for the full List<String>.
                if (type instanceof GenericArrayType) {
                    Type genericComponentType = ((GenericArrayType) type).getGenericComponentType();
                    Class componentClass;
                    if (genericComponentType instanceof Class) {
                        componentClass = (Class) genericComponentType;
                    } else if (genericComponentType instanceof ParameterizedType) {
                        componentClass = (Class) ((ParameterizedType) genericComponentType).getRawType();
                    } else {
                        // Type variables and wildcards, as in T[], get no class and so no adapter.
                        componentClass = null;
                    }
                    if (componentClass != null && componentClass.isPrimitive()) {
                        componentClass = null;
                    }
                    if (componentClass != null) {
                        TypeAdapter adapter = registry.getAdapter(genericComponentType);
                        if (adapter != null) {
                            arrayAdapter = new ArrayTypeAdapter((Object[]) Array.newInstance(componentClass, 0), adapter);
                            registry.putAdapter(type, arrayAdapter);
                        }
                    }
                }
                // Still null unless one of the two array forms produced an adapter.
                return arrayAdapter;
            }
            // Kind 1 accepts the same two array forms but hands the component Type to
            // AdapterFactories.createArray.
            case 1: {
                if (type instanceof Class) {
                    Class arrayClass = (Class) type;
                    if (arrayClass.isArray()) {
                        return AdapterFactories.createArray(type, arrayClass.getComponentType(), registry);
                    }
                }
                return type instanceof GenericArrayType
                        ? AdapterFactories.createArray(type, ((GenericArrayType) type).getGenericComponentType(), registry) : null;
            }
            // Kind 2 passes any Class with element type Object; this branch does not check whether
            // it is a collection. List<String> gives element String and raw class List, while
            // parameterized types with any other argument count get null.
            case 2: {
                CollectionTypeFactory collectionAdapter;
                if (type instanceof Class) {
                    collectionAdapter = AdapterFactories.createCollection(type, Object.class, (Class) type, registry);
                } else {
                    if (type instanceof ParameterizedType) {
                        ParameterizedType parameterizedType = (ParameterizedType) type;
                        if (parameterizedType.getActualTypeArguments().length == 1) {
                            return AdapterFactories.createCollection(type, parameterizedType.getActualTypeArguments()[0],
                                    (Class) parameterizedType.getRawType(), registry);
                        }
                    }
                    collectionAdapter = null;
                }
                return collectionAdapter;
            }
            // Kind 3 follows the same rule as kind 2, for sequences.
            case 3: {
                SequenceTypeFactory sequenceAdapter;
                if (type instanceof Class) {
                    sequenceAdapter = AdapterFactories.createSequence(type, Object.class, (Class) type, registry);
                } else {
                    if (type instanceof ParameterizedType) {
                        ParameterizedType parameterizedType = (ParameterizedType) type;
                        if (parameterizedType.getActualTypeArguments().length == 1) {
                            return AdapterFactories.createSequence(type, parameterizedType.getActualTypeArguments()[0],
                                    (Class) parameterizedType.getRawType(), registry);
                        }
                    }
                    sequenceAdapter = null;
                }
                return sequenceAdapter;
            }
            // Kind 4 accepts an enum class, or a one-argument parameterized type whose raw class
            // is an enum; all other types get null.
            case 4: {
                if (type instanceof Class) {
                    Class enumClass = (Class) type;
                    if (enumClass.isEnum()) {
                        return AdapterFactories.createEnum(type, enumClass, registry);
                    }
                }
                if (type instanceof ParameterizedType) {
                    ParameterizedType parameterizedType = (ParameterizedType) type;
                    if (parameterizedType.getActualTypeArguments().length == 1
                            && ((Class) parameterizedType.getRawType()).isEnum()) {
                        return AdapterFactories.createEnum(type, (Class) parameterizedType.getRawType(), registry);
                    }
                }
                return null;
            }
            // Kind 5 takes any Class, or the raw class of a one-argument parameterized type, so
            // Box<Item> is built from Box.
            case 5: {
                ReflectiveAdapter reflectiveAdapter;
                if (type instanceof Class) {
                    reflectiveAdapter = ReflectiveTypeFactory.create(type, (Class) type, registry);
                } else {
                    if (type instanceof ParameterizedType) {
                        ParameterizedType parameterizedType = (ParameterizedType) type;
                        if (parameterizedType.getActualTypeArguments().length == 1) {
                            return ReflectiveTypeFactory.create(type, (Class) parameterizedType.getRawType(), registry);
                        }
                    }
                    reflectiveAdapter = null;
                }
                return reflectiveAdapter;
            }
            // Kind 6 treats a raw class as Object keys to Object values; Map<String, Integer>
            // gives key String and value Integer. Any other argument count gets null.
            case 6: {
                MapTypeFactory mapAdapter;
                if (type instanceof Class) {
                    mapAdapter = AdapterFactories.createMap(type, Object.class, Object.class, (Class) type, registry);
                } else {
                    if (type instanceof ParameterizedType) {
                        ParameterizedType parameterizedType = (ParameterizedType) type;
                        if (parameterizedType.getActualTypeArguments().length == 2) {
                            return AdapterFactories.createMap(type, parameterizedType.getActualTypeArguments()[0],
                                    parameterizedType.getActualTypeArguments()[1], (Class) parameterizedType.getRawType(), registry);
                        }
                    }
                    mapAdapter = null;
                }
                return mapAdapter;
            }
            // Kind 7 follows the same two-argument rule as kind 6, for pairs.
            case 7: {
                PairTypeFactory pairAdapter;
                if (type instanceof Class) {
                    pairAdapter = AdapterFactories.createPair(type, Object.class, Object.class, (Class) type, registry);
                } else {
                    if (type instanceof ParameterizedType) {
                        ParameterizedType parameterizedType = (ParameterizedType) type;
                        if (parameterizedType.getActualTypeArguments().length == 2) {
                            return AdapterFactories.createPair(type, parameterizedType.getActualTypeArguments()[0],
                                    parameterizedType.getActualTypeArguments()[1], (Class) parameterizedType.getRawType(), registry);
                        }
                    }
                    pairAdapter = null;
                }
                return pairAdapter;
            }
            // Kind 8 accepts any Class or parameterized type regardless of argument count;
            // wildcards, type variables and generic arrays get null.
            case 8:
                return type instanceof Class ? AdapterFactories.createObjectAdapter(type, (Class) type, registry)
                        : type instanceof ParameterizedType
                        ? AdapterFactories.createObjectAdapter(type, (Class) ((ParameterizedType) type).getRawType(), registry) : null;
            // Kind 9 uses the same acceptance rule as kind 8.
            case 9:
                return type instanceof Class ? AdapterFactories.createInstanceAdapter(type, (Class) type, registry)
                        : type instanceof ParameterizedType
                        ? AdapterFactories.createInstanceAdapter(type, (Class) ((ParameterizedType) type).getRawType(), registry) : null;
            // Kind 10 accepts any one-argument parameterized type, since only the raw form is
            // compared with Optional.class. Optional<String> gives element String, and raw
            // Optional gives Object.
            case 10: {
                if (type instanceof ParameterizedType) {
                    ParameterizedType parameterizedType = (ParameterizedType) type;
                    if (parameterizedType.getActualTypeArguments().length == 1) {
                        return AdapterFactories.createOptional(type, parameterizedType.getActualTypeArguments()[0],
                                (Class) parameterizedType.getRawType(), registry);
                    }
                }
                return type == Optional.class ? AdapterFactories.createOptional(type, Object.class, Optional.class, registry) : null;
            }
            // Kind 11 applies kind 10's rule to optional sequences.
            case 11: {
                if (type instanceof ParameterizedType) {
                    ParameterizedType parameterizedType = (ParameterizedType) type;
                    if (parameterizedType.getActualTypeArguments().length == 1) {
                        return AdapterFactories.createOptionalSequence(type, parameterizedType.getActualTypeArguments()[0],
                                (Class) parameterizedType.getRawType(), registry);
                    }
                }
                return type == Optional.class
                        ? AdapterFactories.createOptionalSequence(type, Object.class, Optional.class, registry) : null;
            }
            default:
                // Any other kind matches only Object itself, not its subclasses.
                return Object.class == type ? new DefaultTypeFactory(registry) : null;
        }
    }
}
