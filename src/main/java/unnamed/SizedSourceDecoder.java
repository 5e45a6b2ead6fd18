package unnamed;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

/**
 * 按指定宽高解码资源
 * @param <T> 输入类型
 * @param <Z> 输出类型
 */
public interface SizedSourceDecoder<T, Z> {
    /**
     * Decodes the source at the requested width and height; failures surface as IOException.
     */
    Resource<Z> decode(T source, int width, int height) throws IOException;

    String getId();
}
