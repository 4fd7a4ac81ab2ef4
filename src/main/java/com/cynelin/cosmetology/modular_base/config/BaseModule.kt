/*
 * Sets up shared libraries for the base module: the album picker with its image loader, the
 * router, the event bus, the utility logger switch and the image viewer. initInAllProcess does
 * nothing, so all setup happens in initInMainProcess. ModuleConfig calls that method when the
 * module is built standalone or when the two process-name lookups it compares agree.
 */
package com.cynelin.cosmetology.modular_base.config

import android.app.Application
import android.widget.ImageView
import com.blankj.utilcode.util.LogUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.BaseApp
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumConfig
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.AlbumLoader
import net.mikaelzero.mojito.Mojito
import net.mikaelzero.mojito.loader.glide.GlideImageLoader
import net.mikaelzero.mojito.view.sketch.SketchImageLoadFactory

class BaseModule : IBaseModule {

    override fun initInAllProcess(application: Application?) {
    }

    override fun initInMainProcess(application: Application) {
        Album.initialize(
            AlbumConfig.newBuilder(application)
                .setAlbumLoader(object : AlbumLoader {
                    override fun load(imageView: ImageView?, albumFile: AlbumFile?) {
                        // Album files are loaded by path through the URL overload, so both
                        // overloads share the same center-crop loader; a null file passes a null
                        // path.
                        load(imageView, albumFile?.path)
                    }

                    override fun load(imageView: ImageView?, url: String?) {
                        ImageLoader.loadCenterCropImage(imageView, url)
                    }
                }).build()
        )

        initWMRouter(application)

        //初始化LiveEventBus
        LiveEventBus
            .config()
            .setContext(application)
        // Turns the utility logger off for the whole process.
        LogUtils.getConfig().setLogSwitch(false)
        Mojito.initialize(
            GlideImageLoader.with(application),
            SketchImageLoadFactory()
        )
    }


    fun initWMRouter(application: Application) {
        // Router logging and debug checks are turned off before the router is initialized with a
        // root handler built on BaseApp's context rather than the passed application.
        com.sankuai.waimai.router.core.Debugger.setEnableLog(false)
        com.sankuai.waimai.router.core.Debugger.setEnableDebug(false)
        com.sankuai.waimai.router.Router.init(com.sankuai.waimai.router.common.DefaultRootUriHandler(BaseApp.getContext()))
    }
}
