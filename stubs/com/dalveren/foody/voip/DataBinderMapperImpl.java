package com.dalveren.foody.voip;

import com.dalveren.databinding.AbsentModuleMapper;

/** Stand-in for the data-binding mapper of the VoIP module, which is not in this tree. */
public class DataBinderMapperImpl extends AbsentModuleMapper {
}
