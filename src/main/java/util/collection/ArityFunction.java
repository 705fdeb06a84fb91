/*
 * Lets one object be called at many arities through Kotlin's FunctionN invoke methods, each
 * returning Object. Function2 through Function11 take zero to nine leading Object arguments
 * followed by a k_2 and one Integer. Function13 through Function21 take ten to eighteen leading
 * Objects followed by a k_2 and two Integers. An implementer supplies all nineteen invoke
 * overloads.
 */
package util.collection;

import J.k_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.functions.Function7;
import kotlin.jvm.functions.Function8;
import kotlin.jvm.functions.Function9;
import kotlin.jvm.functions.Function10;
import kotlin.jvm.functions.Function11;
import kotlin.jvm.functions.Function13;
import kotlin.jvm.functions.Function14;
import kotlin.jvm.functions.Function15;
import kotlin.jvm.functions.Function16;
import kotlin.jvm.functions.Function17;
import kotlin.jvm.functions.Function18;
import kotlin.jvm.functions.Function19;
import kotlin.jvm.functions.Function20;
import kotlin.jvm.functions.Function21;

/**
 * Worked arities: invoke with three Objects, a k_2 and an Integer is five arguments and resolves
 * to Function5. Twelve Objects, a k_2 and two Integers make fifteen arguments and resolve to
 * Function15. Because Function12 and Function1 are not extended, no twelve-argument or
 * one-argument invoke is declared. Each invoke has a different parameter count, so the overloads
 * never clash even though all return Object.
 */
public interface ArityFunction extends
        Function2<k_2, Integer, Object>,
        Function3<Object, k_2, Integer, Object>,
        Function4<Object, Object, k_2, Integer, Object>,
        Function5<Object, Object, Object, k_2, Integer, Object>,
        Function6<Object, Object, Object, Object, k_2, Integer, Object>,
        Function7<Object, Object, Object, Object, Object, k_2, Integer, Object>,
        Function8<Object, Object, Object, Object, Object, Object, k_2, Integer, Object>,
        Function9<Object, Object, Object, Object, Object, Object, Object, k_2, Integer, Object>,
        Function10<Object, Object, Object, Object, Object, Object, Object, Object, k_2, Integer, Object>,
        Function11<Object, Object, Object, Object, Object, Object, Object, Object, Object, k_2, Integer, Object>,
        Function13<Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, k_2, Integer, Integer, Object>,
        Function14<Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, k_2, Integer, Integer, Object>,
        Function15<Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, k_2, Integer, Integer, Object>,
        Function16<Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, k_2, Integer, Integer, Object>,
        Function17<Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, k_2, Integer, Integer, Object>,
        Function18<Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, k_2, Integer, Integer, Object>,
        Function19<Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, k_2, Integer, Integer, Object>,
        Function20<Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, k_2, Integer, Integer, Object>,
        Function21<Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object, k_2, Integer, Integer, Object> {
}
