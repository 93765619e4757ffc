package com.dalveren.foody.camera.camerax;

import com.dalveren.databinding.AbsentModuleMapper;

/** Stand-in for the data-binding mapper of the CameraX camera module, which is not in this tree. */
public class DataBinderMapperImpl extends AbsentModuleMapper {
}
