package com.dalveren.android.networkstatus.service;

import com.dalveren.databinding.AbsentModuleMapper;

/** Stand-in for the data-binding mapper of the network status module, which is not in this tree. */
public class DataBinderMapperImpl extends AbsentModuleMapper {
}
