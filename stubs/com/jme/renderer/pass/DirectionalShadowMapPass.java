// Stand-in: jME 2.0-S1 as served by Maven Central has no DirectionalShadowMapPass; the landscape viewers only
// declare a field of this type and never use it, so this empty class lets them compile.
package com.jme.renderer.pass;

/**
 * Empty, unlike jME's pass, which renders directional shadow maps.
 */
public class DirectionalShadowMapPass {
}
