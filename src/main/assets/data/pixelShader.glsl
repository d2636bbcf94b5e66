#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform sampler2D u_lightmap;
uniform vec2 resolution;
uniform vec4 ambientColor;

void main() {
    vec4 diffuse = texture2D(u_texture, v_texCoords);
    vec4 light = texture2D(u_lightmap, gl_FragCoord.xy / resolution);
    vec3 intensity = ambientColor.rgb * ambientColor.a * light.rgb;
    gl_FragColor = v_color * vec4(diffuse.rgb * intensity, diffuse.a);
}
