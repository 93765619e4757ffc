package com.dalveren.sz.sdkversions;

import com.dalveren.databinding.AbsentModuleMapper;

/** Stand-in for the data-binding mapper of the SDK versions module, which is not in this tree. */
public class DataBinderMapperImpl extends AbsentModuleMapper {
}
