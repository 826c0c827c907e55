// Stand-in for the uni-app SDK (served by no registry): the base class of a native plug-in module.
package io.dcloud.feature.uniapp.common;

public class UniModule {
}
